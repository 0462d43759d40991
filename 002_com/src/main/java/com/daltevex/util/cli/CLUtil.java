/*
 * Prints a usage text: the application's name and version, then one line per option descriptor
 * with its short form where the id gives one, its long name, a value hint and its description in a
 * column.
 */
package com.daltevex.util.cli;

import com.daltevex.application.ApplicationModel;

/**
 * Command-line helpers.
 */
public final class CLUtil {

    private CLUtil() {
    }

    /**
     * Prints the usage of an application and its options to the standard output.
     *
     * @param applicationModel the application
     * @param descriptors      the options
     */
    public static void printUsage(ApplicationModel applicationModel, CLOptionDescriptor[] descriptors) {
        System.out.println(applicationModel.getName() + " " + applicationModel.getVersion());
        System.out.println("Usage: " + applicationModel.getName() + " [options] [file]");
        System.out.println("Options:");
        for (CLOptionDescriptor descriptor : descriptors) {
            final StringBuilder line = new StringBuilder("  ");
            final char shortName = descriptor.getShortName();
            // Options without a short form get four spaces, the width of "-x, ", so the long names
            // line up.
            line.append(shortName != 0 ? "-" + shortName + ", " : "    ");
            line.append("--").append(descriptor.getName());
            if ((descriptor.getFlags() & CLOptionDescriptor.ARGUMENT_REQUIRED) != 0) {
                line.append(" <value>");
            } else if ((descriptor.getFlags() & CLOptionDescriptor.ARGUMENT_OPTIONAL) != 0) {
                line.append("[=<value>]");
            }
            // Pads to 32 characters so descriptions start in one column; a longer line gets only
            // the single space below.
            while (line.length() < 32) {
                line.append(' ');
            }
            System.out.println(line.append(' ').append(descriptor.getDescription()));
        }
    }
}

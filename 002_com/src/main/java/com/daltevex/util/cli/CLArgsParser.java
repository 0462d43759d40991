package com.daltevex.util.cli;

import java.util.Vector;

/**
 * Parses command-line arguments against option descriptors. Accepts {@code --name value},
 * {@code --name=value}, {@code -x value}, {@code -xvalue} and plain arguments; {@code --} ends the options.
 * Options may be repeated; each occurrence is reported in order.
 */
public class CLArgsParser {

    private final CLOptionDescriptor[] descriptors;
    private final Vector<CLOption> arguments = new Vector<>();
    private String errorString;

    /**
     * Parses the arguments.
     *
     * @param args        the command-line arguments
     * @param descriptors the known options
     */
    public CLArgsParser(String[] args, CLOptionDescriptor[] descriptors) {
        this.descriptors = descriptors;
        parse(args);
    }

    /**
     * Returns the parsed options and plain arguments, in command-line order.
     *
     * @return the {@link CLOption}s
     */
    public Vector<CLOption> getArguments() {
        return arguments;
    }

    /**
     * Returns the error met while parsing.
     *
     * @return the error, or null when the arguments parsed
     */
    public String getErrorString() {
        return errorString;
    }

    private void parse(String[] args) {
        boolean optionsEnded = false;
        for (int i = 0; i < args.length; i++) {
            final String arg = args[i];
            if (!optionsEnded && arg.equals("--")) {
                optionsEnded = true;
                continue;
            }
            if (optionsEnded || !arg.startsWith("-") || arg.length() == 1) {
                arguments.add(new CLOption(CLOption.TEXT_ARGUMENT, arg));
                continue;
            }

            final String label;
            final CLOptionDescriptor descriptor;
            String value = null;
            if (arg.startsWith("--")) {
                String name = arg.substring(2);
                final int equals = name.indexOf('=');
                if (equals >= 0) {
                    value = name.substring(equals + 1);
                    name = name.substring(0, equals);
                }
                label = "--" + name;
                descriptor = findByName(name);
            } else {
                label = arg.substring(0, 2);
                descriptor = findByShortName(arg.charAt(1));
                if (arg.length() > 2) {
                    value = arg.startsWith("=", 2) ? arg.substring(3) : arg.substring(2);
                }
            }

            if (descriptor == null) {
                errorString = "Unknown option " + label;
                return;
            }
            if ((descriptor.getFlags() & CLOptionDescriptor.ARGUMENT_REQUIRED) != 0 && value == null) {
                if (i + 1 == args.length) {
                    errorString = "Missing argument to option " + label;
                    return;
                }
                value = args[++i];
            }
            if ((descriptor.getFlags() & CLOptionDescriptor.ARGUMENT_DISALLOWED) != 0 && value != null) {
                errorString = "Option " + label + " does not take an argument";
                return;
            }
            arguments.add(new CLOption(descriptor.getId(), value));
        }
    }

    private CLOptionDescriptor findByName(String name) {
        for (CLOptionDescriptor descriptor : descriptors) {
            if (descriptor.getName().equals(name)) {
                return descriptor;
            }
        }
        return null;
    }

    private CLOptionDescriptor findByShortName(char shortName) {
        for (CLOptionDescriptor descriptor : descriptors) {
            if (descriptor.getShortName() == shortName) {
                return descriptor;
            }
        }
        return null;
    }
}

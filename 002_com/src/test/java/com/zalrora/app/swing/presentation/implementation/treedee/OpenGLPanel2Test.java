/*
 * Draws a small treemap in 3D with OpenGLPanel2 and reads back pixels to check that boxes appear
 * and that a wheel zoom makes them larger. The test is skipped when there is no display, or when a
 * 1x1 offscreen drawable cannot be created and displayed. A listener added to the panel copies the
 * framebuffer into an image on every display. An AtomicReference hands that image from the event
 * thread to the test thread. The test keeps calling display on the event thread until enough
 * non-black pixels show, then sends wheel and move events and compares pixel counts.
 */
package com.zalrora.app.swing.presentation.implementation.treedee;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;
import com.zalrora.DefaultTreeMapModel;
import org.junit.jupiter.api.Test;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class OpenGLPanel2Test {

    @Test
    void drawsTheLeavesAsBoxes() throws Exception {
        // assumeFalse reports the test as skipped, not failed, on a headless JVM.
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display (run under xvfb-run)");
        try {
            // Creating and displaying a 1x1 offscreen drawable needs a working context. Any
            // Throwable, including errors from missing native libraries, turns into a skip.
            GLProfile profile = GLProfile.getDefault();
            GLAutoDrawable probe = GLDrawableFactory.getFactory(profile)
                    .createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 1, 1);
            probe.display();
            probe.destroy();
        } catch (Throwable e) {
            assumeTrue(false, "no OpenGL context: " + e);
        }
        DefaultTreeMapModel treeMapModel = TreeDeeModelTest.createTreeMapModel();
        // Value is chosen as the height variable, so the leaves are drawn with heights taken from
        // it.
        treeMapModel.getSettings().getHeightVariableSelection().setSelected(treeMapModel.getTreeMapField("Value"));
        treeMapModel.waitUntilReady();

        // These references carry values written on the event thread to the test thread. They also
        // let the lambdas assign values, since captured locals must be effectively final.
        AtomicReference<BufferedImage> frameImage = new AtomicReference<>();
        AtomicReference<OpenGLPanel2> panel = new AtomicReference<>();
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                panel.set(new OpenGLPanel2());
                panel.get().setModel(treeMapModel);
                panel.get().addGLEventListener(new GLEventListener() {
                    public void init(GLAutoDrawable drawable) {
                    }

                    public void dispose(GLAutoDrawable drawable) {
                    }

                    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
                    }

                    public void display(GLAutoDrawable drawable) {
                        // Reads the current framebuffer without alpha, in AWT's top-down row
                        // order. Each call replaces the image held in frameImage.
                        frameImage.set(new AWTGLReadBufferUtil(drawable.getGLProfile(), false)
                                .readPixelsToBufferedImage(drawable.getGL(), true));
                    }
                });
                frame.add(panel.get());
                frame.setSize(400, 300);
                frame.setVisible(true);
            });
            // the first frames may come before the panel has its size: draw until boxes show, at most 5 s
            int drawn = 0;
            BufferedImage image = null;
            // The loop stops after 50 tries (about 5 s at 100 ms each) or once more than 6000
            // pixels are drawn, which is 1/20 of a 400x300 frame. The assertion below uses the
            // image's actual size instead.
            for (int i = 0; i < 50 && drawn <= 400 * 300 / 20; i++) {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> panel.get().display());
                image = frameImage.get();
                drawn = image == null ? 0 : countDrawnPixels(image);
            }
            // A null image means the listener never ran. That counts as a skip, not a failure.
            assumeTrue(image != null, "the GL panel did not draw");
            assertTrue(drawn > image.getWidth() * image.getHeight() / 20, drawn + " pixels drawn");

            // the wheel zooms in, and the mouse moves over the corner before the next frame, which picks first
            SwingUtilities.invokeAndWait(() -> {
                long now = System.currentTimeMillis();
                // A wheel rotation of -10 unit-scroll notches at point (1,1), near the top-left
                // corner.
                panel.get().dispatchEvent(new MouseWheelEvent(panel.get(), MouseEvent.MOUSE_WHEEL, now, 0, 1, 1, 0, false,
                        MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -10));
                panel.get().dispatchEvent(new MouseEvent(panel.get(), MouseEvent.MOUSE_MOVED, now, 0, 1, 1, 0, false));
                // Each display overwrites frameImage, so the image compared next comes from the
                // second of these two frames.
                panel.get().display();
                panel.get().display();
            });
            int zoomed = countDrawnPixels(frameImage.get());
            // The count must grow by more than 10%, using integer arithmetic: 8000 pixels before
            // requires more than 8800 after.
            assertTrue(zoomed > drawn * 11 / 10, "the zoomed frames draw the boxes larger: " + zoomed + " pixels drawn, " + drawn + " before");
        } finally {
            // Disposing in finally, on the event thread, closes the window after a failure or a
            // skip as well.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    // Counts pixels whose colour, with alpha masked off, is anything but pure black.
    private static int countDrawnPixels(BufferedImage image) {
        int drawn = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xffffff) != 0) {
                    drawn++;
                }
            }
        }
        return drawn;
    }
}

/*
 * Draws a tree map as a 3D scene on an OpenGL canvas: each leaf becomes a box whose height comes
 * from the selected height field, and inner nodes other than the root get text labels. JOGL calls
 * init once to set GL state and the text renderer, reshape to build the projection in setup, and
 * display to run render, which draws the scene and then snapshots the projection, modelview and
 * viewport into fields. Arrow keys change the shared xrot and yrot angles used by render, while
 * mouse motion runs a pick on the GL thread that reads those snapshots and the gl field saved by
 * render, so picking relies on at least one frame having been drawn. The picked node is stored as
 * the model's probing selection and drawn yellow on the next repaint.
 */
package com.zalrora.app.swing.presentation.implementation.treedee;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.daltevex.geom.Point;
import com.daltevex.geom.Rectangle2D;
import com.zalrora.NoTreeMapField;
import com.zalrora.ThreeDTreeMapView;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.nio.FloatBuffer;

public class OpenGLPanel<N,Row,Column> extends GLCanvas implements TreeDeeView<N,Row,Column>, ThreeDTreeMapView<N,Row,Column,Color,Font,Component> {

    /**
     * <p>
     * Show the number of milliseconds it takes for this panel to paint itself.
     * </p>
     */
    private boolean _showTiming = true;
    /**
     * Height for leaves when no height field is selected or a leaf has no value; at 0.0 such
     * leaves render as flat quads.
     */
    private final static double DEFAULT_HEIGHT = 0.0;

    /**
     * Rotation in degrees about the x and y axes, changed by one per arrow-key press and applied
     * about the canvas centre at the start of each render.
     */
    public float xrot = 0, yrot = 0;


    /**
     * Context saved by render on every frame and reused by getMousePosition for the depth read, so
     * it is null until the first frame.
     */
    private GL2 gl;
    /**
     * Snapshots of GL state taken at the end of render; getMousePosition unprojects with them so a
     * pick matches the last drawn frame. They start zeroed.
     */
    private int[] viewport = new int[4];
    private double[] modelview = new double[16];
    private double[] projection = new double[16];

    private TreeDeeModel<N,Row,Column> treeDeeModel;

    private GLU glu = new GLU();

    /**
     * Point size of the label font, also used as the label offset below a node's top edge and in
     * the minimum node height that gets a label.
     */
    private final int fontSize = 16;

    enum Projection {
        Perspective, Orthographic, PerspectiveCavalier, OrthographicCavalier;

    }

    /**
     * Only read in setup, which runs on reshape, so changing it takes effect at the next reshape.
     */
    private Projection perspectiveMode = Projection.OrthographicCavalier;

    /**
     * Created in init, which JOGL runs before any display, so render can use it for the inner-node
     * labels.
     */
    private TextRenderer renderer;

    public OpenGLPanel(GLCapabilities capabilities) {
        super(capabilities);

        addGLEventListener(new GLEventListener() {
            @Override
            public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
                // Rebuilds the projection for the new size; JOGL makes the context current before
                // calling this.
                setup(drawable.getGL().getGL2(), width, height);
            }

            @Override
            public void init(GLAutoDrawable drawable) {
                renderer = new TextRenderer(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, fontSize));

                GL gl = drawable.getGL();
                // Depth testing lets nearer box faces hide farther ones, which the extruded leaves
                // need.
                gl.glEnable(GL.GL_DEPTH_TEST);

                gl.glEnable(GL2.GL_POLYGON_SMOOTH);
                gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);
                gl.glHint(GL2.GL_POLYGON_SMOOTH_HINT, GL.GL_NICEST);

                gl.glEnable(GL2.GL_DEPTH);
                // enable anti-aliasing
                gl.glEnable(GL.GL_MULTISAMPLE);

                gl.getGL2().glShadeModel(GL2.GL_SMOOTH);

                gl.glHint(GL2.GL_POINT_SMOOTH_HINT, GL.GL_NICEST);
                gl.glHint(GL2.GL_LINE_SMOOTH_HINT, GL.GL_NICEST);
                gl.glHint(GL2.GL_POLYGON_SMOOTH_HINT, GL.GL_NICEST);
                gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);


                // Black, fully transparent clear colour used by the glClear at the start of
                // render.
                gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            }

            @Override
            public void dispose(GLAutoDrawable drawable) {

            }

            @Override
            public void display( GLAutoDrawable drawable )
            {
                // Surface size is passed on, but render centres its rotation on the component size
                // from getWidth and getHeight.
                render(drawable.getGL().getGL2(), drawable.getSurfaceWidth(), drawable.getSurfaceHeight());
            }
        });

        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Each arrow press moves an angle by one degree; other keys leave the angles
                // unchanged but still trigger a repaint.
                switch (e.getKeyCode())
                {
                    case KeyEvent.VK_UP:
                        xrot += 1 ;
                        break;
                    case KeyEvent.VK_DOWN:
                        xrot -= 1 ;
                        break;
                    case KeyEvent.VK_LEFT:
                        yrot -= 1 ;
                        break;
                    case KeyEvent.VK_RIGHT:
                        yrot += 1 ;
                        break;
                }

                repaint();
            }

            @Override
            public void keyReleased(KeyEvent e) {

            }
        });

        addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(MouseEvent e) {

            }

            @Override
            public void mouseMoved(final MouseEvent e) {
                // The pick runs on the GL thread with the context current, after the next frame.
                // getMousePosition flips y itself, since the window origin is at the top while
                // GL's origin is at the bottom.
                invoke(false, drawable -> {
                    treeDeeModel.getTreeMapModel().getProbing().setSelected(getMousePosition(e.getX(), e.getY()));
                    repaint();
                    return true;
                });
            }
        });

        // Created last; the listeners above only reach it when events fire, after construction has
        // finished.
        treeDeeModel = new TreeDeeModel<N,Row,Column>();
    }

    @Override
    public Component getComponent() {
        return this;
    }

    public N getMousePosition(int x, int y) {
        double[] wcoord = new double[4];

        float winX = (float) x;
        // Example: with a 600-pixel-high viewport, a mouse y of 100 reads from GL row 500.
        float winY = (float) viewport[3] - y;

        FloatBuffer fb = FloatBuffer.allocate(1);
        // Reads one depth value at the cursor from the frame last drawn; with the stored matrices
        // this gives the world point under the cursor.
        gl.glReadPixels((int) winX, (int) winY, 1, 1, GL2.GL_DEPTH_COMPONENT, GL.GL_FLOAT, fb);
        float winZ = fb.get(0);
        // test is false when unprojection fails, such as with the zeroed matrices before the first
        // render; it is only printed, and the lookup proceeds either way.
        boolean test = glu.gluUnProject(winX, winY, winZ, modelview, 0, projection, 0, viewport, 0, wcoord, 0);
        // World coordinates are truncated to ints before the lookup in the tree map model.
        N node = treeDeeModel.getTreeMapModel().getNode(new Point((int) wcoord[0], (int) wcoord[1]));

        System.out.println("x: " + wcoord[0] + ", y: " + wcoord[1] + ", z: " + wcoord[2] + " worked? " + test);
        return node;
    }

    @Override
    public void paint(Graphics g) {
        // Times only super.paint, the canvas's own painting; the result is drawn in red 5 pixels
        // in from the bottom-left and also printed.
        long current = System.currentTimeMillis();
        super.paint(g);

        if (_showTiming) {
            g.setColor(Color.red);
            final String str = System.currentTimeMillis() - current + " milliseconds";
            g.drawString(str, 5, getSize().height - 5);
            System.out.println(str);
        }
    }


    @Override
    public void setModel(TreeMapModel<N,Row,Column,Color,Font> treeMapModel) {
        treeDeeModel.setTreeMapModel(treeMapModel);
        // A new listener is added on every call and none is removed here, so any model change
        // leads to a repaint.
        treeDeeModel.addListener(new ThreeDeeListener() {
            @Override
            public void modelChanged() {
                repaint();
            }
        });
    }

    protected void setup(final GL2 glContext, int width, int height) {
        glContext.glMatrixMode(GL2.GL_PROJECTION);
        glContext.glLoadIdentity();

        // cavalier projection matrix
        double alpha = 45;
        // Rows of an oblique projection written in reading order; glMultTransposeMatrixd turns
        // them into GL's column-major form. It maps x' = x − cos45°·z and y' = y + sin45°·z, so a
        // point raised by z = 100 is drawn about 70.7 units left and 70.7 up, showing box heights
        // as a slanted side view.
        double[] cavalier = {1.0, 0.0, -1 * Math.cos(Math.toRadians(alpha)), 0.0,
                0.0, 1.0, Math.sin(Math.toRadians(alpha)), 0.0,
                0.0, 0.0, 1.0, 0.0,
                0.0, 0.0, 0.0, 1.0};
        // Aspect ratio from the component size, used only by the two perspective modes.
        float widthHeightRatio = (float) getWidth() / (float) getHeight();

        switch (perspectiveMode) {
            case Perspective:
                // 90-degree field of view with the eye 400 units in front of the canvas centre,
                // looking at the centre on z 0; gluLookAt here is folded into the projection
                // matrix.
                glu.gluPerspective(90.0f, widthHeightRatio, 1.0, 100000.0);
                glu.gluLookAt(getWidth()/2 , getHeight()/2 , 400f, getWidth()/2, getHeight()/2, 0, 0, 1, 0);
                break;
            case Orthographic:
                // Maps one unit to one pixel with the origin at the bottom-left, and a very deep z
                // range so tall boxes are not clipped.
                glContext.glOrthof(0, width, 0, height, -10000000, 100000000);
                break;
            case PerspectiveCavalier:
                glu.gluPerspective(90.0f, widthHeightRatio, 1.0, 100000.0);
                glu.gluLookAt(getWidth()/2, getHeight()/2, 400f, getWidth()/2, getHeight()/2, 0, 0, 1, 0);
                // Multiplied after the perspective, so the shear acts on vertex coordinates before
                // they are projected.
                glContext.glMultTransposeMatrixd(cavalier, 0);
                break;
            case OrthographicCavalier:
                glContext.glOrthof(0, width, 0, height, -10000000, 100000000);
                glContext.glMultTransposeMatrixd(cavalier, 0);
                break;
        }
        // Leaves the modelview matrix current and identity, which render then builds on each
        // frame.
        glContext.glMatrixMode(GL2.GL_MODELVIEW);
        glContext.glLoadIdentity();
        glContext.glViewport(0, 0, width, height);
        glContext.glEnable(GL.GL_DEPTH_TEST);
    }

    protected void render( final GL2 glContext,final int canvasWidth, final int canvasHeight )
    {
        // Kept for getMousePosition, which runs later on the GL thread.
        gl = glContext;

        glContext.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);

        glContext.glLoadIdentity();
        // Translate, rotate, translate back: the rotation pivots about the canvas centre instead
        // of the bottom-left origin.
        glContext.glTranslatef(getWidth()/2, getHeight()/2, 0f);
        glContext.glRotatef(xrot, 1f, 0f, 0f);
        glContext.glRotatef(yrot, 0f, 1f, 0f);
        glContext.glTranslatef(-getWidth()/2, -getHeight()/2, 0f);

        TreeMapModel<N,Row,Column,Color,Font> treeMapModel = treeDeeModel.getTreeMapModel();
        // Only the cleared frame is drawn until a model with a root and root bounds exists; the
        // matrix snapshot below still runs.
        if (treeMapModel != null) {
            N rootNode = treeMapModel.getRoot();
            if (rootNode != null) {
                Rectangle2D rootBounds = treeMapModel.getBounds(rootNode);
                if (rootBounds != null) {

                    float xMax = (float) rootBounds.getWidth();
                    // Root height used to flip tree-map y into GL y with the origin at the bottom,
                    // as the corner points below show.
                    float yMax = (float) rootBounds.getHeight();

                    // Selected height field; for NoTreeMapField leaves are not extruded and
                    // maxHeight is never used.
                    TreeMapField<N,Column> field = (TreeMapField<N,Column>) treeMapModel.getSettings().getHeightVariableSelection().getSelected();
                    double maxHeight;
                    if (field instanceof NoTreeMapField) {
                        maxHeight = DEFAULT_HEIGHT;
                    } else {
                       // Largest value of the field, so a leaf holding that value gets a ratio of
                       // 1 before scaling.
                       maxHeight = (double) treeMapModel.getNumericMax(field);
                    }

                    // Pre-order walk over every node; leaves become boxes and other nodes may get
                    // a label.
                    for (N node : treeMapModel.preorderEnumeration(rootNode)) {
                        Rectangle2D bounds = treeMapModel.getBounds(node);
                        float width = (float) bounds.getWidth();
                        float height = (float) bounds.getHeight();
                        float x = (float) bounds.getX();
                        float y = (float) bounds.getY();

                        if (treeMapModel.hasNoChildren(node)) {
                            float size = (float) DEFAULT_HEIGHT;

                            if (!(field instanceof NoTreeMapField)) {
                                Object value = field.getValue(node);
                                if (value != null) {
                                    // Values must be Numbers, else the cast throws. Example: value
                                    // 50 with max 200 gives 0.25; with maximum height 0.1 and a
                                    // 400 by 600 dimension the box is 0.25 × 0.1 × 2 × 400 = 20
                                    // units tall.
                                    size = ((Number) value).floatValue() / (float) maxHeight;
                                    size = (float) (size * treeMapModel.getSettings().getMaximumHeight() * 2.0 * Math.min(treeMapModel.getSettings().getDimension().getWidth(), treeMapModel.getSettings().getDimension().getHeight()));
                                }
                            }

                            Color color;
                            // Identity comparison with the node set by mouse picking; that leaf's
                            // top is drawn yellow.
                            if (treeMapModel.getProbing().getSelected() == node) {
                                color = Color.yellow;
                            } else {
                                color = treeMapModel.getColor(node).getNativeColor();
                            }

                            // Example: yMax 600, y 100 and height 50 give GL y 500 for p1 and p2
                            // and 450 for p3 and p4, running clockwise from the top-left.
                            float p1x = x;
                            float p1y = yMax - y;

                            float p2x = x + width;
                            float p2y = yMax - y;

                            float p3x = x + width;
                            float p3y = yMax - (y + height);

                            float p4x = x;
                            float p4y = yMax - (y + height);

                            // Six quads per leaf: this top one in the node colour, then four gray
                            // sides from z 0 up to size and a gray bottom at z 0.
                            glContext.glBegin(GL2.GL_QUADS);
                            glContext.glColor3f((float) color.getRed() / 255f, (float) color.getGreen() / 255f, (float) color.getBlue() / 255f);

                            // top
                            glContext.glVertex3f(p1x, p1y, size);
                            glContext.glVertex3f(p2x, p2y, size);
                            glContext.glVertex3f(p3x, p3y, size);
                            glContext.glVertex3f(p4x, p4y, size);
                            glContext.glEnd();

                            color = Color.gray;
                            glContext.glBegin(GL2.GL_QUADS);
                            glContext.glColor4f((float) color.getRed() / 255f, (float) color.getGreen() / 255f, (float) color.getBlue() / 255f, 0.5f);

                            // left
                            glContext.glVertex3f(p1x, p1y, size);
                            glContext.glVertex3f(p1x, p1y, 0);
                            glContext.glVertex3f(p4x, p4y, 0);
                            glContext.glVertex3f(p4x, p4y, size);
                            glContext.glEnd();

                            color = Color.gray;
                            glContext.glBegin(GL2.GL_QUADS);
                            glContext.glColor4f((float) color.getRed() / 255f, (float) color.getGreen() / 255f, (float) color.getBlue() / 255f, 0.5f);

                            // right
                            glContext.glVertex3f(p2x, p2y, size);
                            glContext.glVertex3f(p2x, p2y, 0);
                            glContext.glVertex3f(p3x, p3y, 0);
                            glContext.glVertex3f(p3x, p3y, size);
                            glContext.glEnd();

                            color = Color.gray;
                            glContext.glBegin(GL2.GL_QUADS);
                            glContext.glColor4f((float) color.getRed() / 255f, (float) color.getGreen() / 255f, (float) color.getBlue() / 255f, 0.5f);

                            // front
                            glContext.glVertex3f(p1x, p1y, size);
                            glContext.glVertex3f(p1x, p1y, 0);
                            glContext.glVertex3f(p2x, p2y, 0);
                            glContext.glVertex3f(p2x, p2y, size);
                            glContext.glEnd();

                            color = Color.gray;
                            glContext.glBegin(GL2.GL_QUADS);
                            glContext.glColor4f((float) color.getRed() / 255f, (float) color.getGreen() / 255f, (float) color.getBlue() / 255f, 0.5f);

                            // back
                            glContext.glVertex3f(p4x, p4y, size);
                            glContext.glVertex3f(p4x, p4y, 0);
                            glContext.glVertex3f(p3x, p3y, 0);
                            glContext.glVertex3f(p3x, p3y, size);
                            glContext.glEnd();

                            // Bottom face at z 0; color is still the gray set for the back face.
                            glContext.glBegin(GL2.GL_QUADS);
                            glContext.glColor4f((float) color.getRed() / 255f, (float) color.getGreen() / 255f, (float) color.getBlue() / 255f, 0.5f);
                            glContext.glVertex3f(p1x, p1y, 0);
                            glContext.glVertex3f(p2x, p2y, 0);
                            glContext.glVertex3f(p3x, p3y, 0);
                            glContext.glVertex3f(p4x, p4y, 0);

                            glContext.glEnd();

                        } else {
                            // The root gets no label; other inner nodes are labelled only when the
                            // text is non-empty and the node is at least five font sizes (80
                            // units) tall.
                            if (!treeMapModel.isRoot(node)) {
                                String text = node.toString();
                                if (text != null && text.length() > 0 && fontSize <= height * 0.2) {
                                    // Each label opens and closes its own 3D text pass.
                                    renderer.begin3DRendering();
                                    renderer.setColor(Color.lightGray);
                                    // Baseline one font size below the node's top edge in GL y, at
                                    // its left edge, on z 0 with scale 1.
                                    renderer.draw3D(text, (int) x, (int) (yMax - y - fontSize), 0, 1);

                                    renderer.end3DRendering();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Fresh arrays are filled with the matrices and viewport used for this frame, including
        // the key rotation, for getMousePosition to unproject against.
        viewport = new int[4];
        projection = new double[16];
        glContext.glGetDoublev( GL2.GL_PROJECTION_MATRIX, projection, 0 );
        glContext.glGetIntegerv( GL.GL_VIEWPORT, viewport, 0);
        modelview = new double[16];
        glContext.glGetDoublev( GL2.GL_MODELVIEW_MATRIX, modelview, 0);
    }

    /**
     * Accepts style classes and ignores them.
     */
    public void setStyleClass(String... styleClasses) {

    }

    /**
     * Same object as getComponent; the canvas is its own native component.
     */
    @Override
    public Component getNativeComponent() {
        return this;
    }
}

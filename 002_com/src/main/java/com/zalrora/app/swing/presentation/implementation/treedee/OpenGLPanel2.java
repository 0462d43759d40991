/*
 * Draws a tree map model as a lit 3D scene in a Swing OpenGL panel. Each leaf with bounds becomes
 * a box standing on a square floor, its height taken from the selected numeric field, and inner
 * nodes with enough room get flat text labels. A model listener numbers every node in preorder,
 * and those numbers serve as OpenGL selection names, so a picked name maps back to a node. Key,
 * drag, wheel and mouse listeners only update angles, camera distance or pick coordinates and call
 * repaint. The GL display callback then resolves any pending pick with a selection-mode render,
 * stores the hit as the probing selection and draws the frame, so all GL work happens inside the
 * GL callbacks.
 */
package com.zalrora.app.swing.presentation.implementation.treedee;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.awt.TextRenderer;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The panel serves as both view interfaces at once, returning itself from the component getters.
 */
public class OpenGLPanel2<N, Row, Column> extends GLJPanel implements TreeDeeView<N, Row, Column>,
        ThreeDTreeMapView<N, Row, Column, Color, Font, JComponent> {

    /**
     * When true, paint draws the time taken by the GL repaint in red at the lower left and also
     * prints it to standard output.
     */
    private boolean _showTiming = false;
    /**
     * The root rectangle is scaled so its longer side spans this many units. It also sets the zoom
     * limits: camera distance stays between 10 and 20.
     */
    private static float FLOOR_SIZE = 10f;
    /**
     * The starting and largest camera distance is FLOOR_SIZE times this, 10 * 2 = 20 units.
     */
    private static float EYE_DISTANCE_FACTOR = 2f;
    /**
     * These perspective values are used both by setupProjection and by the pick projection in
     * getNodeAt, so both must change together.
     */
    private static float FIELD_OF_VIEW = 50f;
    private static float Z_NEAR = 1f;
    private static float Z_FAR = 100f;
    /**
     * The leaf height used when the height field's value is null. With NoTreeMapField selected,
     * render scales z by 0, so every box is flat whatever this value is.
     */
    private static float DEFAULT_HEIGHT = 1f;
    private static float HEIGHT_ASPECT_RATIO = 0.5f;

    /**
     * This is the starting tilt in degrees about the x axis. At 0 the view looks straight down on
     * the box tops, and at -90 the floor is seen edge-on.
     */
    private static float PRE_ROTATION_ANGLE = -60f;
    /**
     * Both factors are degrees per arrow key press or per pixel dragged.
     */
    private static float X_ROTATION_FACTOR = 1.0f;
    private static float Y_ROTATION_FACTOR = 1.0f;

    /**
     * Dragging clamps this to [-90, 0], while the arrow keys change it by one step without
     * clamping.
     */
    private float verticalAngle = PRE_ROTATION_ANGLE;
    private float horizontalAngle = 0.0f;
    /**
     * The wheel handler keeps this within [FLOOR_SIZE, FLOOR_SIZE * EYE_DISTANCE_FACTOR]. Only the
     * Perspective projection and the pick projection read it.
     */
    private float cameraDistance = FLOOR_SIZE * EYE_DISTANCE_FACTOR;
    /**
     * The wheel listener sets this, and render or getNodeAt clears it after rebuilding the
     * projection, so zoom takes effect on the next GL callback.
     */
    private boolean cameraDistanceChanged = false;
    // Last position of mouse for dragging
    private int x_last;
    private int y_last;

    private GLU glu = new GLU();

    // gl2 null until initRendering called
    private GL2 gl2;

    /**
     * This holds the tree map model. The listener added in the constructor rebuilds the pick maps
     * and repaints when it reports a change.
     */
    private TreeDeeModel<N, Row, Column> treeDeeModel;

    /**
     * Maps a preorder index (the GL selection name) to its node, and nodeMap maps the other way.
     * Both are created only in the model listener.
     */
    private Map<Integer, N> nodeIndexMap;
    private Map<N, Integer> nodeMap;

    /**
     * These are in GL window coordinates, with y counted up from the bottom edge as gluPickMatrix
     * expects.
     */
    private int pickX, pickY;
    /**
     * Set by mouse events and consumed in display, which runs the pick before drawing.
     */
    private boolean handlePick = false;

    /**
     * The renderer is created in initRendering and used for the inner-node labels.
     */
    private TextRenderer renderer;
    /**
     * Labels are drawn only when a node's bounds height is at least five times this, that is at
     * least 80 tree map units.
     */
    private final int fontSize = 16;

    /**
     * Each constant selects a branch in setupProjection. The two cavalier variants add an oblique
     * shear on top of a perspective or orthographic projection.
     */
    enum Projection {
        Perspective, Orthographic, PerspectiveCavalier, OrthographicCavalier
    }

    /**
     * getNodeAt always builds a perspective pick projection, so picks line up with the drawn scene
     * in the Perspective mode.
     */
    private Projection perspectiveMode = Projection.Perspective;

    /**
     * The default constructor uses the capabilities from createCapabilities.
     */
    public OpenGLPanel2() {

        this(createCapabilities());

    }

    /**
     * Asks for the default profile with an 8-bit alpha channel, 4-sample multisampling and 16-bit
     * accumulation channels. Multisampling is switched on again as GL state in initRendering.
     */
    private static GLCapabilities createCapabilities() {
        GLProfile glprofile = GLProfile.getDefault();
        GLCapabilities glcapabilities = new GLCapabilities(glprofile);

        glcapabilities.setAlphaBits(8);

        // multisampling
        glcapabilities.setSampleBuffers(true);
        glcapabilities.setNumSamples(4);
        glcapabilities.setAccumAlphaBits(16);
        glcapabilities.setAccumBlueBits(16);
        glcapabilities.setAccumGreenBits(16);
        glcapabilities.setAccumRedBits(16);


        return glcapabilities;
    }

    /**
     * Wires the GL callbacks first, then the input listeners, and finally creates the model
     * together with its change listener.
     */
    public OpenGLPanel2(GLCapabilities capabilities) {


        super(capabilities);

        addGLEventListener(new GLEventListener() {

            @Override
            public void reshape(GLAutoDrawable drawable, int x, int y, int width,
                                int height) {

                // The projection depends on the panel's aspect ratio, so it is rebuilt on every
                // resize.
                setupProjection(drawable.getGL().getGL2());

            }

            @Override
            public void init(GLAutoDrawable drawable) {

                // Stores the GL object for later picking and sets up lights, culling and the text
                // renderer.
                initRendering(drawable.getGL().getGL2());


            }

            @Override
            public void dispose(GLAutoDrawable drawable) {

            }

            @Override
            public void display(GLAutoDrawable drawable) {

                // a pending pick is resolved in the GL thread before rendering
                if (handlePick) {
                    // The pick runs before render, so the selection it sets is already highlighted
                    // in yellow in this same frame.
                    N node = getNodeAt(pickX, pickY);
                    // When nothing lies under the pointer, node is null and is passed on as the
                    // selection unchanged.
                    treeDeeModel.getTreeMapModel().getProbing().setSelected(node);


                    handlePick = false;
                }

                render(drawable.getGL().getGL2());

            }
        });

        defineNavigation();

        // The model is created after the GL listener is added; display reads it only when a pick
        // is pending.
        treeDeeModel = new TreeDeeModel<N, Row, Column>();

        treeDeeModel.addListener(new ThreeDeeListener() {



            // Both maps are rebuilt from scratch, so nodes that are no longer in the model drop
            // out.
            @Override
            public void modelChanged() {

                // rebuild the mapping between nodes and their pick names (preorder index)
                nodeIndexMap = new HashMap<Integer, N>();
                nodeMap = new HashMap<N, Integer>();



                TreeMapModel<N, Row, Column, Color, Font> treeMapModel = treeDeeModel.getTreeMapModel();
                if (treeMapModel != null) {
                    N rootNode = treeMapModel.getRoot();
                    // Numbering starts at 0 with the root and follows preorder. For root, A, A1, B
                    // the names are 0, 1, 2, 3, and getClosestHit's -1 can never be a key.
                    int i = 0;
                    if (rootNode != null) {

                        for (N node : treeMapModel.preorderEnumeration(rootNode)) {
                            nodeIndexMap.put(i, node);
                            nodeMap.put(node, i);
                            i++;
                        }

                    }
                }


                // A repaint is requested so the new model is drawn.
                repaint();
            }
        });
    }

    @Override
    public Component getComponent() {

        return this;
    }

    @Override
    public void setModel(TreeMapModel<N, Row, Column, Color, Font> treeMapModel) {

        // The pick maps and the redraw are handled by the listener registered on treeDeeModel in
        // the constructor.
        treeDeeModel.setTreeMapModel(treeMapModel);


    }

    /**
     * Replaces the whole projection matrix according to perspectiveMode and the current panel
     * size. It is called on reshape and whenever a zoom is pending.
     */
    private void setupProjection(GL2 gl2) {

        // The matrix is written row by row, which is why it is applied with
        // glMultTransposeMatrixd. It maps x' = x - z*cos45 and y' = y + z*sin45, so a unit height
        // shows as a full-length diagonal offset of about (-0.707, 0.707).
        double alpha = 45;
        double[] cavalier = {
                1.0, 0.0, -1.0 * Math.cos(Math.toRadians(alpha)), 0.0,
                0.0, 1.0, Math.sin(Math.toRadians(alpha)), 0.0,
                0.0, 0.0, 1.0, 0.0,
                0.0, 0.0, 0.0, 1.0

        };

        gl2.glMatrixMode(GL2.GL_PROJECTION);
        // Loading the identity first keeps repeated calls from stacking on top of each other.
        gl2.glLoadIdentity();

        // Float division means a zero height gives an infinite ratio, not an exception.
        float aspectRatio = (float) getWidth() / (float) getHeight();
        // Half width = 1.5 * 10 / 2 = 7.5, so the orthographic window is 1.5 times the floor. For
        // an aspect ratio of 2, half height = 1.5 * 3.75 = 5.625.
        float halfExtentWidth = 1.5f * FLOOR_SIZE / 2;
        float halfExtentHeight = 1.5f * (halfExtentWidth / aspectRatio);

        switch (perspectiveMode) {

            case Perspective:
                glu.gluPerspective(FIELD_OF_VIEW, aspectRatio, Z_NEAR, Z_FAR);
                // The view transform goes into the projection matrix, so the modelview holds only
                // rotation, scale and centring. The pick projection in getNodeAt repeats this same
                // setup.
                glu.gluLookAt(0.0f, 0.0f, cameraDistance, // Look from camera
                        // position
                        0.0f, 0.0f, 0.0f, // Look at the origin
                        0.0f, 1.0f, 0.0f); // Positive Y is up
                break;
            case Orthographic:
                // The orthographic branches ignore cameraDistance, so wheel zoom has no effect in
                // them.
                gl2.glOrthof(-halfExtentWidth, halfExtentWidth, -halfExtentHeight,
                        halfExtentHeight, -100, 100);
                break;
            case PerspectiveCavalier:
                // far distance is needed to avoid clipping of cavalier in front
                glu.gluPerspective(90f, aspectRatio, 1f, 100000f);
                // The camera is centred over the panel in pixel units, using integer division of
                // the width and height, 400 units in front of it.
                glu.gluLookAt(getWidth() / 2, getHeight() / 2, 400, // Look from camera
                        // position
                        getWidth() / 2, getHeight() / 2, 0, 0.0f, 1.0f, 0.0f

                );
                gl2.glMultTransposeMatrixd(cavalier, 0);
                break;
            case OrthographicCavalier:
                gl2.glOrthof(-halfExtentWidth, halfExtentWidth, -halfExtentHeight,
                        halfExtentHeight, -100, 100);
                gl2.glMultTransposeMatrixd(cavalier, 0);
                break;


        }


    }


    /**
     * Keeps gl2 for getNodeAt and sets state once per GL context: depth test, back-face culling,
     * two directional lights and colour-driven material.
     */
    private void initRendering(GL2 gl2) {

        this.gl2 = gl2;
        renderer = new TextRenderer(new Font("SansSerif", Font.PLAIN, fontSize));



        //---------
        // DEPTH BUFFER


        gl2.glEnable(GL2.GL_DEPTH_TEST);


        //--
        // CULL FACE
        gl2.glFrontFace(GL2.GL_CCW);
        // Faces that appear clockwise on screen are skipped. drawBoxes therefore lists each face
        // counter-clockwise as seen from outside the box.
        gl2.glEnable(GL2.GL_CULL_FACE);

        // background colour
        gl2.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        //------
        //LIGHTS

        //first light -1,0
        float diffuseLight = 1.0f;
        float specularLight = 1.0f;


        float[] specularArray = {
                specularLight, specularLight, specularLight, specularLight
        };
        float[] diffuseArray = {
                diffuseLight, diffuseLight, diffuseLight, diffuseLight
        };

        // A w of 0 makes this a directional light coming from the left and front, (-1, 0, 1).
        float[] posArray = {-1f, 0, 1f, 0.0f};

        gl2.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, posArray, 0);
        gl2.glLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, diffuseArray, 0);
        gl2.glLightfv(GL2.GL_LIGHT0, GL2.GL_SPECULAR, specularArray, 0);
        gl2.glEnable(GL2.GL_LIGHT0);


        //second light 1,0
        diffuseLight = 0.3f;
        specularLight = 0.3f;


        specularArray = new float[]{
                specularLight, specularLight, specularLight, specularLight
        };
        diffuseArray = new float[]{
                diffuseLight, diffuseLight, diffuseLight, diffuseLight
        };

        posArray = new float[]{1f, 0, 1f, 0.0f};

        gl2.glLightfv(GL2.GL_LIGHT1, GL2.GL_POSITION, posArray, 0);
        gl2.glLightfv(GL2.GL_LIGHT1, GL2.GL_DIFFUSE, diffuseArray, 0);
        gl2.glLightfv(GL2.GL_LIGHT1, GL2.GL_SPECULAR, specularArray, 0);
        gl2.glEnable(GL2.GL_LIGHT1);


        gl2.glEnable(GL2.GL_LIGHTING);

        // the current color drives the ambient and diffuse material properties
        gl2.glEnable(GL2.GL_COLOR_MATERIAL);
        gl2.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);


        // Needed because render scales z differently from x and y, which distorts the normals
        // given with glNormal3f.
        gl2.glEnable(GL2.GL_NORMALIZE);

        //-------------
        // GENERAL RENDERING OPTIONS

        gl2.glEnable(GL2.GL_MULTISAMPLE);

        // Enable Smooth Shading
        gl2.glShadeModel(GL2.GL_SMOOTH);

        // These hints ask for the highest-quality perspective correction and smoothing.
        gl2.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
        gl2.glHint(GL2.GL_LINE_SMOOTH_HINT, GL2.GL_NICEST);
        gl2.glHint(GL2.GL_POINT_SMOOTH_HINT, GL2.GL_NICEST);
        gl2.glHint(GL2.GL_POLYGON_SMOOTH_HINT, GL2.GL_NICEST);

    }


    /**
     * Applies any pending zoom, then builds the modelview from rotation, scale and centring and
     * draws the boxes. If the model, root or root bounds is null, nothing is cleared or drawn.
     */
    private void render(GL2 gl2) {

        if (cameraDistanceChanged) {
            setupProjection(gl2);
            cameraDistanceChanged = false;
        }

        gl2.glMatrixMode(GL2.GL_MODELVIEW);
        gl2.glLoadIdentity();

        TreeMapModel<N, Row, Column, Color, Font> treeMapModel = treeDeeModel.getTreeMapModel();

        if (treeMapModel != null) {
            N rootNode = treeMapModel.getRoot();
            if (rootNode != null) {

                Rectangle2D rootBounds = treeMapModel.getBounds(rootNode);

                if (rootBounds != null) {
                    // Clear The Screen And The Depth Buffer
                    gl2.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);

                    // Resets the modelview a second time before the transforms below.
                    gl2.glLoadIdentity();

                    float rootWidth = (float) rootBounds.getWidth();
                    float rootHeight = (float) rootBounds.getHeight();

                    // fit the root into the floor
                    float lateralScalingFactor = FLOOR_SIZE / Math.max(rootWidth, rootHeight);
                    float verticalScalingFactor;

                    //---------
                    // HEIGHT
                    TreeMapField field = treeMapModel.getSettings().getHeightVariableSelection().getSelected();

                    if (field instanceof NoTreeMapField) {
                        verticalScalingFactor = 0f;
                    } else {
                        // normalize by the largest height value, then scale to the maximum height setting
                        float maxHeight = treeMapModel.getNumericMax(field).floatValue();

                        // With a largest field value of 50 and a maximum height setting of 0.5,
                        // the factor is 1/50 * 10 * 1 = 0.2, so the tallest box reaches 10 units,
                        // the floor size. A largest value of 0 makes the factor infinite.
                        verticalScalingFactor = 1f / maxHeight * FLOOR_SIZE * ((float) treeMapModel.getSettings().getMaximumHeight() * 2f);


                    }

                    //------------
                    // ROTATION
                    gl2.glRotatef(horizontalAngle, 0f, 1f, 0f);
                    gl2.glRotatef(verticalAngle, 1, 0, 0);


                    //------
                    // ZOOM
                    gl2.glScalef(lateralScalingFactor, lateralScalingFactor, verticalScalingFactor);

                    //move so center appears as origin in x and y
                    gl2.glTranslatef(-rootWidth / 2, -rootHeight / 2, 0);

                    drawBoxes(gl2, treeMapModel);


                }
            }
        }

    }


    /**
     * Walks the tree in preorder. Each leaf with bounds becomes a six-faced box named for picking,
     * and inner non-root nodes may get a label.
     */
    private void drawBoxes(GL2 gl2, TreeMapModel<N, Row, Column, Color, ?> treeMapModel) {

        N rootNode = treeMapModel.getRoot();
        Rectangle2D rootBounds = treeMapModel.getBounds(rootNode);

        float xMax = (float) rootBounds.getWidth();
        float yMax = (float) rootBounds.getHeight();


        //---------
        // HEIGHT
        TreeMapField field = treeMapModel.getSettings().getHeightVariableSelection().getSelected();

        // Preorder visits each parent before its children, so an inner node's label is drawn
        // before its leaves.
        for (N node : treeMapModel.preorderEnumeration(rootNode)
                ) {

            Rectangle2D bounds = treeMapModel.getBounds(node);

            // Nodes without bounds are skipped entirely.
            if (bounds != null) {

                float width = (float) bounds.getWidth();
                float height = (float) bounds.getHeight();


                float x = (float) bounds.getX();
                float y = (float) bounds.getY();


                // Only leaves are named and drawn as boxes, so only leaves can be picked.
                if (treeMapModel.hasNoChildren(node)) {

                    // this is the id for the picking
                    gl2.glPushName(nodeMap.get(node));

                    //---------
                    // HEIGHT IN Z
                    float size = DEFAULT_HEIGHT;

                    if (!(field instanceof NoTreeMapField)) {
                        Object value = field.getValue(node);
                        if (value != null) {
                            // The value must be a Number, since any other type throws
                            // ClassCastException. The height is in field units and is scaled by
                            // render's vertical factor.
                            size = ((Number) value).floatValue();
                        }
                    }

                    // rectangle points; the 2D coordinates go from top down, so y is flipped
                    float p1x = x;
                    // For example, with yMax 600, y 0 and height 100, the top edge is at p1y = 600
                    // and the bottom edge at p4y = 500.
                    float p1y = yMax - y;
                    float p2x = x + width;
                    float p2y = yMax - y;
                    float p3x = x + width;
                    float p3y = yMax - (y + height);
                    float p4x = x;
                    float p4y = yMax - (y + height);


                    Color side, top;

                    //-------
                    // COLOR
                    if (treeMapModel.getProbing().getSelected() == node) {

                        top = Color.yellow;
                        side = Color.yellow;
                    } else {
                        // The top face carries the model's colour and the sides are gray, so
                        // neighbouring boxes stay distinct.
                        top = treeMapModel.getColor(node).getNativeColor();
                        side = Color.gray;

                    }


                    // TOP, wound counter clockwise
                    gl2.glNormal3f(0.0f, 0.0f, 1f);
                    // Converts 0-255 channels to 0-1. With GL_COLOR_MATERIAL on, this sets the
                    // ambient and diffuse material.
                    gl2.glColor3f((float) top.getRed() / 255.0f,
                            (float) top.getGreen() / 255.0f, (float) top.getBlue() / 255.0f);

                    gl2.glBegin(GL2.GL_QUADS);

                    // After the y flip, p4 is lower-left, p3 lower-right, p2 upper-right and p1
                    // upper-left. Reversing this order would make culling hide the top.
                    gl2.glVertex3f(p4x, p4y, size);
                    gl2.glVertex3f(p3x, p3y, size);
                    gl2.glVertex3f(p2x, p2y, size);
                    gl2.glVertex3f(p1x, p1y, size);

                    gl2.glEnd();

                    gl2.glColor3f((float) side.getRed() / 255.0f, (float) side.getGreen() / 255.0f, (float) side.getBlue() / 255.0f);

                    // SIDE left
                    gl2.glNormal3f(-1f, 0f, 0f);
                    gl2.glBegin(GL2.GL_QUADS);

                    gl2.glVertex3f(p1x, p1y, 0.0f);
                    gl2.glVertex3f(p4x, p4y, 0.0f);
                    gl2.glVertex3f(p4x, p4y, size);
                    gl2.glVertex3f(p1x, p1y, size);

                    gl2.glEnd();

                    // SIDE right
                    gl2.glNormal3f(1f, 0f, 0f);
                    gl2.glBegin(GL2.GL_QUADS);

                    gl2.glVertex3f(p3x, p3y, 0.0f);
                    gl2.glVertex3f(p2x, p2y, 0.0f);
                    gl2.glVertex3f(p2x, p2y, size);
                    gl2.glVertex3f(p3x, p3y, size);

                    gl2.glEnd();

                    // SIDE top edge
                    gl2.glNormal3f(0f, 1f, 0f);
                    gl2.glBegin(GL2.GL_QUADS);

                    gl2.glVertex3f(p2x, p2y, 0.0f);
                    gl2.glVertex3f(p1x, p1y, 0.0f);
                    gl2.glVertex3f(p1x, p1y, size);
                    gl2.glVertex3f(p2x, p2y, size);

                    gl2.glEnd();

                    // SIDE bottom edge
                    gl2.glNormal3f(0.0f, -1f, 0f);
                    gl2.glBegin(GL2.GL_QUADS);

                    gl2.glVertex3f(p4x, p4y, 0.0f);
                    gl2.glVertex3f(p3x, p3y, 0.0f);
                    gl2.glVertex3f(p3x, p3y, size);
                    gl2.glVertex3f(p4x, p4y, size);

                    gl2.glEnd();


                    // BOTTOM
                    gl2.glNormal3f(0.0f, 0.0f, -1f);
                    // Going p1, p2, p3, p4 is clockwise from above, which is counter-clockwise
                    // from below, so this face points down.
                    gl2.glBegin(GL2.GL_QUADS);

                    gl2.glVertex3f(p1x, p1y, 0.0f);
                    gl2.glVertex3f(p2x, p2y, 0.0f);
                    gl2.glVertex3f(p3x, p3y, 0.0f);
                    gl2.glVertex3f(p4x, p4y, 0.0f);
                    gl2.glEnd();

                    gl2.glPopName(); // node id for 3D rendering and selection


                } else {

                    // label the inner nodes when there is enough room
                    if (!treeMapModel.isRoot(node)) {
                        String text = node.toString();
                        if (text != null && text.length() > 0) {
                            // With a font size of 16, only nodes whose bounds are at least 80
                            // units tall get a label.
                            if ((double) fontSize <= height * 0.2) {

                                renderer.begin3DRendering();
                                renderer.setColor(Color.lightGray);

                                // Drawn inside the boxes' modelview at z 0, so the text lies on
                                // the floor just below the node's flipped top edge and turns with
                                // the scene.
                                renderer.draw3D(text, (int)x,  (int) (yMax - y  -fontSize),0, 1);

                                renderer.end3DRendering();
                            }
                        }
                    }

                }


            }


        }

    }



    /**
     * Arrow keys rotate in fixed steps and dragging rotates by pixel distance. Clicks and plain
     * mouse moves both queue a pick, and the wheel zooms.
     */
    private void defineNavigation() {

        addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_UP:
                        // Up decreases the tilt and Down increases it. Left and Right spin about
                        // the vertical axis.
                        verticalAngle -= Y_ROTATION_FACTOR;
                        break;
                    case KeyEvent.VK_DOWN:
                        verticalAngle += Y_ROTATION_FACTOR;
                        break;
                    case KeyEvent.VK_LEFT:
                        horizontalAngle -= X_ROTATION_FACTOR;
                        break;
                    case KeyEvent.VK_RIGHT:
                        horizontalAngle += X_ROTATION_FACTOR;
                        break;

                }

                // Any key, even one not handled above, triggers a repaint.
                repaint();
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

        });

        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {

                // Records where the drag starts, so the first drag delta is measured from here.
                x_last = e.getX();
                y_last = e.getY();

            }

            @Override
            public void mouseClicked(MouseEvent e) {

                // A click queues a pick the same way as hovering does.
                pickX = e.getX();
                // Pay special attention to the inverted y coordinate.
                pickY = getHeight() - e.getY();
                handlePick = true;
                repaint();

            }
        });

        addMouseMotionListener(new MouseMotionListener() {


            @Override
            public void mouseDragged(MouseEvent e) {

                // For example, moving 5 pixels right and 3 down adds 5 degrees of spin and 3
                // degrees of tilt.
                int dx = e.getX() - x_last;
                int dy = e.getY() - y_last;

                float dHorizontalAngle = dx * X_ROTATION_FACTOR;
                float dVerticalAngle = dy * Y_ROTATION_FACTOR;
                horizontalAngle += dHorizontalAngle;
                verticalAngle += dVerticalAngle;

                // The tilt stays between edge-on (-90) and straight down (0).
                verticalAngle = Math.max(verticalAngle, -90);
                verticalAngle = Math.min(verticalAngle, 0);

                x_last = e.getX();
                y_last = e.getY();

                repaint();


            }

            @Override
            public void mouseMoved(MouseEvent e) {

                // Hover picking means every mouse move costs one selection render plus one normal
                // render.
                pickX = e.getX();
                // Pay special attention to the inverted y coordinate.
                pickY = getHeight() - e.getY();
                handlePick = true;
                repaint();


            }
        });

        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent event) {
                // Each notch scales the distance by 1 percent. A distance of 15 with a rotation of
                // 2 becomes 15 * 1.02 = 15.3, then is clamped to [10, 20].
                int amount = event.getWheelRotation();
                double zoomSensitivity = 0.01;
                double zoomFactor = 1 + amount * zoomSensitivity;

                cameraDistance *= zoomFactor;
                cameraDistance = Math.min(cameraDistance, FLOOR_SIZE * EYE_DISTANCE_FACTOR);
                cameraDistance = Math.max(cameraDistance, FLOOR_SIZE);

                // The projection itself is rebuilt later, on the GL thread, by render or
                // getNodeAt.
                cameraDistanceChanged = true;
                repaint();
            }
        });

    }



    /**
     * Must run on the GL thread with a current context, after initRendering and after the model
     * listener has built the maps.
     */
    private N getNodeAt(int x, int y) {
        // Renders the scene in selection mode, restricted to the pixel at (x, y),
        // and returns the nearest leaf node hit, or null if nothing was hit.

        final int BUFSIZE = nodeMap.size() * 4;
        int viewport[] = new int[4];
        int hits;

        // The buffer holds four ints per node: name count, min depth, max depth and one name. That
        // is enough for one record per named leaf.
        int[] selectArray = new int[BUFSIZE];
        IntBuffer selectBuffer = Buffers.newDirectIntBuffer(selectArray);
        // The select buffer must be registered before switching to GL_SELECT.
        gl2.glSelectBuffer(selectBuffer.capacity(), selectBuffer);

        gl2.glGetIntegerv(GL2.GL_VIEWPORT, viewport, 0);

        // In select mode nothing reaches the framebuffer. Named primitives that fall inside the
        // view produce hit records instead.
        gl2.glRenderMode(GL2.GL_SELECT);

        gl2.glInitNames();

        // A pending zoom is applied to the projection before it is saved, so that render below
        // does not replace the pick matrix and the restored projection keeps the zoom.
        if (cameraDistanceChanged) {
            setupProjection(gl2);
            cameraDistanceChanged = false;
        }

        gl2.glMatrixMode(GL2.GL_PROJECTION);

        gl2.glPushMatrix(); // must be restored prior to rendering
        gl2.glLoadIdentity();




                        // Applied before the perspective, so the frustum shrinks to the one pixel
                        // at (x, y). That is why pickY was flipped to count from the bottom.
                        glu.gluPickMatrix(
                                x, y, 1.0f, 1.0f, viewport, 0); // only pick points within 1 pixel of x, y
                        float aspectRatio = (float) getWidth() / (float) getHeight();
                        // This repeats the Perspective branch of setupProjection, and both must
                        // stay the same for picks to match what is drawn.
                        glu.gluPerspective(FIELD_OF_VIEW, aspectRatio, Z_NEAR, Z_FAR);

                        glu.gluLookAt(0.0f, 0.0f, cameraDistance, // Look from camera
                                // position
                                0.0f, 0.0f, 0.0f, // Look at the origin
                                0.0f, 1.0f, 0.0f); // Positive Y is up



        gl2.glMatrixMode(GL2.GL_MODELVIEW);

        // The zoom flag was cleared above, so render does not call setupProjection and replace
        // this pick projection.
        render(gl2);


        gl2.glMatrixMode(GL2.GL_PROJECTION);
        gl2.glPopMatrix(); // we have restored our original perspective...


        gl2.glMatrixMode(GL2.GL_MODELVIEW);
        gl2.glFlush();


        // Returns the number of hit records, or a negative count if the buffer overflowed. In that
        // case getClosestHit's loop never runs and the result is null.
        hits = gl2.glRenderMode(GL2.GL_RENDER);

        // the hit records are written into the direct buffer; copy them out
        selectBuffer.get(selectArray);

        return getClosestHit(hits, selectArray);
    }

    /**
     * Reads fixed four-int records and keeps the name with the smallest min depth. With records
     * (1, 0x40000000, _, 7) and (1, 0x20000000, _, 3), it returns the node named 3.
     */
    private N getClosestHit(int hits, int[] selectBuffer) {

        long minDepth = Long.MAX_VALUE;


        int nameOfClosest = -1;
        for (int i = 0; i < hits; i++) {

            // each hit record: name count, min depth, max depth, name
            int hit = i * 4;
            // depth values are unsigned
            long depth = selectBuffer[hit + 1] & 0xffffffffL;

                // A strict comparison keeps the first of any records with equal depth.
                if (depth < minDepth) {
                    minDepth = depth;
                    nameOfClosest = selectBuffer[hit + 3];
                }

        }

        // With no hits the lookup uses -1, which no node has, so the result is null.
        return nodeIndexMap.get(nameOfClosest);
    }


    @Override
    public void paint(Graphics g) {

        // The timing covers the whole GL repaint done inside super.paint.
        long time0 = System.currentTimeMillis();
        super.paint(g);
        if (_showTiming) {
            g.setColor(Color.red);
            String str = System.currentTimeMillis() - time0 + " milliseconds";
            g.drawString(str, 5, getSize().height - 5);

            System.out.println(str);
        }
    }

    /**
     * Style classes have no effect on this panel.
     */
    public void setStyleClass(String... styleClasses) {

        // do nothing

    }

    @Override
    public JComponent getNativeComponent() {
        // The panel is its own Swing component.
        return this;
    }


}

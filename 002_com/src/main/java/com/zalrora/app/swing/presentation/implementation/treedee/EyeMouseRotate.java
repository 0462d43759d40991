package com.zalrora.app.swing.presentation.implementation.treedee;

import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseBehaviorCallback;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Transform3D;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOnBehaviorPost;

/**
 * Mouse rotation that turns the eye either about x (vertical angle) or about y (horizontal angle),
 * never both in one drag step. The axis is picked from the dominant direction of recent moves.
 */
public class EyeMouseRotate extends MouseBehavior {

	private double verticalAngle;
	private double horizontalAngle;
	/**
	 * Accumulated angles in radians; the per-step fields above hold only the latest increment.
	 */
	private double verticalAngleAbs;
	private double horizontalAngleAbs;
	private double preRotationAngle;
    // Rotation in radians per pixel of mouse motion
	private double x_factor = 0.03;
	private double y_factor = 0.03;

	private boolean rotateHorizontal = false;
	private static int BUFFER_SIZE = 10;
    /**
     * Ring buffers of the absolute dx and dy of the last BUFFER_SIZE drag steps, used to choose
     * the rotation axis.
     */
    private int[] dBufferX = new int[BUFFER_SIZE];
    private int[] dBufferY = new int[BUFFER_SIZE];
    private int dBufferIndex = 0;


	/** Reference to callback object variable **/
	private MouseBehaviorCallback callback = null;

   /**
    * Creates a rotate behavior.
   */

    public EyeMouseRotate()
    {
	super(0);
    }

   /**
    * Creates a rotate behavior with the given initial vertical rotation angle.
   */

    public EyeMouseRotate(double preRotationAngle)
    {
	super(0);
	this.preRotationAngle = preRotationAngle;
    }

    @Override
    public void initialize()
    {
	super.initialize();
	verticalAngle = 0.0;
	horizontalAngle = 0.0;
	// The absolute vertical angle starts at the pre-rotation angle, so the first drag continues
	// from that tilt.
	verticalAngleAbs =  preRotationAngle;
	horizontalAngleAbs = 0.0;

	// With INVERT_INPUT both factors flip sign, so every drag turns the opposite way.
	if ((flags & INVERT_INPUT) == INVERT_INPUT) {
	    invert = true;
	    x_factor *= -1.0;
	    y_factor *= -1.0;
	}
    }

    /**
     * Return the x-axis movement multipler.
     */
    public double getXFactor()
    {
		return x_factor;
    }


    /**
     * Return the y-axis movement multipler.
     */
    public double getYFactor()
    {
		return y_factor;
    }


    /**
     * Sets the x-axis and y-axis movement multipler with the specified value.
     */
    public void setFactor(double factor)
    {
		y_factor = factor;
		x_factor = factor;
    }

    /**
     * Sets the x-axis and y-axis movement multipler with the specified values
     */
    public void setFactor(double xFactor, double yFactor)
    {
		x_factor = xFactor;
		y_factor = yFactor;
    }

    @SuppressWarnings("unchecked")
	public void processStimulus (Enumeration criteria)
    {
		WakeupCriterion wakeup;
		AWTEvent[] events;
		MouseEvent evt;

        while (criteria.hasMoreElements()) {
			wakeup = (WakeupCriterion) criteria.nextElement();
			if (wakeup instanceof WakeupOnAWTEvent) {
				events = ((WakeupOnAWTEvent)wakeup).getAWTEvent();
		        if (events.length > 0) {
					// Take only the last event
					evt = (MouseEvent) events[events.length-1];
					doProcess(evt);
		        }
			} else if (wakeup instanceof WakeupOnBehaviorPost) {
                while (true) {
					// access to the queue must be synchronized
					synchronized (mouseq) {
						if (mouseq.isEmpty())
							break;
						evt = (MouseEvent)mouseq.remove(0);
						// consolidate MOUSE_DRAG events
						while ((evt.getID() == MouseEvent.MOUSE_DRAGGED) &&
							   !mouseq.isEmpty() &&
							   (((MouseEvent)mouseq.get(0)).getID() == MouseEvent.MOUSE_DRAGGED))
						{
								evt = (MouseEvent)mouseq.remove(0);
						}
					}
					doProcess(evt);
               }
	        }
		}
		// Re-arms the behavior; without it no further mouse events would arrive.
		wakeupOn(mouseCriterion);
    }


    void doProcess(MouseEvent evt)
    {
	    int id;
	    int dx, dx_sum, dy, dy_sum;

    	processMouseEvent(evt);

 	    // Acts while a button is held, or, in MANUAL_WAKEUP mode, only once woken explicitly.
 	    if ((buttonPress && ((flags & MANUAL_WAKEUP) == 0)) ||
		    (wakeUp && ((flags & MANUAL_WAKEUP) != 0))) {

		    id = evt.getID();
		    if ((id == MouseEvent.MOUSE_DRAGGED) &&
		    		    !evt.isMetaDown() &&
		    		    !evt.isAltDown()) {
			    x = evt.getX();
			    y = evt.getY();
			    dx = x - x_last;
			    dy = y - y_last;

			    // Switch rotation mode depending on the dominant direction of the recent movements
	            dBufferX[dBufferIndex] = Math.abs(dx);
	            dBufferY[dBufferIndex] = Math.abs(dy);
	            dBufferIndex++;
	            if (dBufferIndex >= BUFFER_SIZE) {
	            	dBufferIndex = 0;
	            }

	            dx_sum = 0;
	            dy_sum = 0;
	            for (int v : dBufferX) {
	            	dx_sum += v;
	            }
	            for (int v : dBufferY) {
	            	dy_sum += v;
	            }

	            // Hysteresis: the mode switches only when the other direction's sum is strictly
	            // larger, so equal sums keep the current mode.
	            if (rotateHorizontal) {
		            if (dy_sum > dx_sum) {
		            	rotateHorizontal = false;
		            }
	            } else {
	            	if (dx_sum > dy_sum) {
	            		rotateHorizontal = true;
	            	}
	            }

			    if (!reset) {
				    if (rotateHorizontal) {
					    // With a factor of 0.03, a 10-pixel horizontal drag turns the view by 0.3
					    // radians.
					    horizontalAngle = dx * x_factor;
					    horizontalAngleAbs += horizontalAngle;
				    } else {
					    verticalAngle = dy * y_factor;
					    verticalAngleAbs += verticalAngle;
					    // Limit vertical rotation to between 0 and about 89 degrees
					    verticalAngleAbs = Math.min(verticalAngleAbs, 1.5550883635269477);
					    verticalAngleAbs = Math.max(verticalAngleAbs, 0.0);
				    }

				    // Rebuilt from the identity each time: first the x rotation by the clamped
				    // tilt, then the y rotation.
				    currXform.setIdentity();
				    transformX.rotX(verticalAngleAbs);
				    currXform.mul(currXform, transformX);
				    transformY.rotY(horizontalAngleAbs);
				    currXform.mul(currXform, transformY);
				    transformGroup.setTransform(currXform);

				    transformChanged(currXform);

				    if (callback != null)
						callback.transformChanged(MouseBehaviorCallback.ROTATE, currXform);
			    }
		        else
				    reset = false;

			    x_last = x;
			    y_last = y;

		} else if (id == MouseEvent.MOUSE_PRESSED) {
			    // Pressing sets the reference point, so the first drag does not jump from an old
			    // position.
			    x_last = evt.getX();
			    y_last = evt.getY();
	    	}
	    }
	}

	/**
	 * Users will overwrite this method to take action whenever the
	 * transform has changed due to a mouse event.
	 */
	public void transformChanged( Transform3D transform )
	{
	}

    /*
     * Registers the callback notified whenever the transform changes.
     */

    public void setupCallback( MouseBehaviorCallback callback )
    {
        this.callback = callback;
    }

}

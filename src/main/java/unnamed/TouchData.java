/*
 * A plain data holder for one touch; its public fields are filled by the caller without any
 * checks.
 */
package unnamed;

/**
 * One touch event as CanvasView hands it to an object. x and y are the raw screen point, used for
 * drag deltas; localX and localY are the same point in the object's own unrotated frame.
 */
public class TouchData {
    public int action;
    public float x;
    public float y;
    public float localX;
    public float localY;
}

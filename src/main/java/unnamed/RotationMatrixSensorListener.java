/*
 * Turns rotation-vector sensor events into a 3x3 rotation matrix that follows the display's
 * rotation, and makes it readable from other threads. onSensorChanged builds the matrix in
 * rawMatrix and remappedMatrix, then copies it under lock into rotationMatrix, which
 * getRotationMatrix copies out. After each update, the listener is notified if one is set. A
 * non-null handler marks the listener as running; stopListening unregisters from the sensor
 * manager and posts a QuitLooperTask to that handler.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import javax.annotation.concurrent.GuardedBy;

public final class RotationMatrixSensorListener implements SensorEventListener {
    public final SensorManager sensorManager;
    public final Display display;
    /**
     * Working buffers written in onSensorChanged without the lock; only rotationMatrix is shared
     * under lock.
     */
    public final float[] rawMatrix = new float[9];
    public final float[] remappedMatrix = new float[9];
    public final Object lock = new Object();

    @GuardedBy("lock")
    public float[] rotationMatrix;

    public RotationUpdateListener listener;

    public interface RotationUpdateListener { void onRotationUpdated(); }

    public RotationMatrixSensorListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public Handler handler;

    /**
     * Returns at once when the listener is not running, and clears handler so that a second call
     * does nothing.
     */
    public final void stopListening() {
        if (handler == null) {
            return;
        }

        sensorManager.unregisterListener(this);
        handler.post(new QuitLooperTask());
        handler = null;
    }

    /**
     * Returns false until the first nonzero reading has allocated rotationMatrix; result must hold
     * at least 9 elements.
     */
    public final boolean getRotationMatrix(float[] result) {
        synchronized (lock) {
            if (rotationMatrix == null) {
                return false;
            }

            System.arraycopy(rotationMatrix, 0, result, 0, rotationMatrix.length);
            return true;
        }
    }

    public final void swapMatrixValues(int otherIndex, int index) {
        float temp = remappedMatrix[index];
        remappedMatrix[index] = remappedMatrix[otherIndex];
        remappedMatrix[otherIndex] = temp;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float[] rotationVector = sensorEvent.values;
        if (rotationVector[0] == 0.0F && rotationVector[1] == 0.0F && rotationVector[2] == 0.0F) {
            return;
        }

        // Allocated lazily under lock, so readers see null until the first usable event.
        synchronized (lock) {
            if (rotationMatrix == null) {
                rotationMatrix = new float[9];
            }
        }

        SensorManager.getRotationMatrixFromVector(rawMatrix, rotationVector);
        // Remap the axes to match the current display rotation.
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(rawMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(rawMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedMatrix);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(rawMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix);
                break;
            default:
                System.arraycopy(rawMatrix, 0, remappedMatrix, 0, 9);
                break;
        }
        // Transpose the 3x3 matrix in place.
        swapMatrixValues(1, 3);
        swapMatrixValues(2, 6);
        swapMatrixValues(5, 7);
        synchronized (lock) {
            System.arraycopy(remappedMatrix, 0, rotationMatrix, 0, 9);
        }
        // The listener is called after the lock has been released.
        if (listener != null) {
            listener.onRotationUpdated();
        }
    }
}

package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * A cubic bezier from (0,0) to (1,1), sampled along its arc length. The output y is found for an
 * input x from those samples.
 */
public class BezierInterpolator implements Interpolator {

	
	public final float[] xValues;// Input
	public final float[] yValues;// Output

	
	
	public BezierInterpolator(float controlPoint1_X, float controlPoint1_Y, float controlPoint2_X, float controlPoint2_Y) {

		// Create a bezier path instance
		Path bezierPath = new Path();
		bezierPath.moveTo(0, 0);
		bezierPath.cubicTo(controlPoint1_X,  controlPoint1_Y, controlPoint2_X, controlPoint2_Y,  1,  1);


		PathMeasure pathMeasurer = new PathMeasure(bezierPath, false);

		// Compute the length of the path

		float bezierPathLength = pathMeasurer.getLength();

		
		
		// Create xValues and yValues arrays, one sample every 0.002 of path length.
		int numberOfValuesToSample = (int) (bezierPathLength / 0.002f) + 1;

		// The path is at least √2 long, so there are at least 708 samples: 1.414 / 0.002 ≈ 707,
		// plus 1.
		xValues = new float[numberOfValuesToSample];// Input
		yValues = new float[numberOfValuesToSample];// Output

		// sample the timing function
		float[] positionData = new float[2];

		int indexCounter = 0;

		for(int currentSample = 0; indexCounter < numberOfValuesToSample; currentSample++)
		{
			// Spacing is even in arc length, not in x. The first and last samples land exactly on
			// (0,0) and (1,1).
			float currentPathPosition = currentSample * bezierPathLength / (numberOfValuesToSample - 1);
			pathMeasurer.getPosTan(currentPathPosition, positionData, null);

			xValues[indexCounter] = positionData[0];
			yValues[indexCounter] = positionData[1];
			indexCounter++;
		}


	}




	@Override
	public float getInterpolation(float xPosition) {


		if(xPosition <= 0.0f)
			return 0.0f;

		if(xPosition >= 1.0f)
			return 1.0f;

		// binary search for the samples surrounding xPosition
		int leftHandLimit = 0;
		// The binary search needs xValues non-decreasing, which holds when both control x values
		// lie in [0,1].
		int rightHandLimit = xValues.length - 1;
		int middlePosition = 0;

		float returnValue;

		// iterate depending on search constraints
		while((rightHandLimit - leftHandLimit) > 1)
		{
			middlePosition = (leftHandLimit + rightHandLimit) / 2;
			
			if(xPosition < xValues[middlePosition])
				rightHandLimit = middlePosition;// Less than
			else
				leftHandLimit = middlePosition;// Greater or equals
		}

		float xDifference = xValues[rightHandLimit] - xValues[leftHandLimit];
		if(xDifference == 0) {// The bezier.x relationship isn't one:n nor injective

			// Samples with equal x form a vertical step. Taking the left y avoids dividing by
			// zero.
			returnValue = yValues[leftHandLimit];

		} else {
			float xFraction = (xPosition - xValues[leftHandLimit]) / (xValues[rightHandLimit] - xValues[leftHandLimit]);
			returnValue = StringUtils.lerp(yValues[rightHandLimit], yValues[leftHandLimit], xFraction, yValues[leftHandLimit]);
		}


		return returnValue;
	}
}

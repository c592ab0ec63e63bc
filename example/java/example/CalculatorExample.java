/*
 * Starts the runtime without a display, creates a Calculator component, adds a 2-by-3 double array
 * to itself, adds 0.5 to that sum, and prints both results with disp and the shape with size. The
 * finally block disposes every array before the component and terminates the runtime last.
 */
package example;

import com.mathworks.toolbox.javabuilder.MWApplication;
import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWClassID;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNoDisplayOption;
import com.mathworks.toolbox.javabuilder.MWNumericArray;

/**
 * Starts the runtime, calls the Calculator component on arrays built here and prints the results.
 */
public class CalculatorExample {

    public static void main(String[] args) throws MWException {
        MWApplication.initialize(new MWNoDisplayOption());
        Calculator calculator = new Calculator();
        MWNumericArray a = new MWNumericArray(new double[][] {{1, 2, 3}, {4, 5, 6}}, MWClassID.DOUBLE);
        // The results start as null because the finally block refers to them even when an earlier
        // call throws.
        Object[] sum = null;
        Object[] shifted = null;
        Object[] size = null;
        try {
            sum = calculator.plus(1, a, a);
            System.out.println("a + a =");
            calculator.disp(sum[0]);
            // A plain Java value is converted to an array for the call.
            shifted = calculator.plus(1, sum[0], 0.5);
            System.out.println("a + a + 0.5 =");
            calculator.disp(shifted[0]);
            // A nargout of 2 gives two output slots, so the 2-by-3 sum yields rows 2 and columns 3
            // as separate arrays.
            size = calculator.size(2, shifted[0]);
            System.out.println("rows: " + ((MWNumericArray)size[0]).getInt()
                               + ", columns: " + ((MWNumericArray)size[1]).getInt());
        } finally {
            MWArray.disposeArray(new Object[] {a, sum, shifted, size});
            calculator.dispose();
            MWApplication.terminate();
        }
    }
}

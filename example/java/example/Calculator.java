package example;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWCtfClassLoaderSource;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.internal.MWComponentInstance;
import com.mathworks.toolbox.javabuilder.internal.MWFunctionSignature;
import com.mathworks.toolbox.javabuilder.internal.MWMCR;

import java.util.Arrays;

/**
 * Calculator is a Java wrapper class, written the way the library's own components are, that
 * calls the M functions plus, size and disp of the component "calculator". Call dispose()
 * when done with it.
 */
public class Calculator extends MWComponentInstance<Calculator> {

    /** Component name; its CTF archive, calculator.ctf, is looked up beside this class. */
    private static final String sComponentName = "calculator";

    /**
     * The signatures guide how invoke shapes the inputs. Without varargin, the inputs are passed
     * through exactly as given.
     */
    private static final MWFunctionSignature sPlusSignature =
        new MWFunctionSignature(/* max outputs = */ 1,
                                /* has varargout = */ false,
                                /* function name = */ "plus",
                                /* max inputs = */ 2,
                                /* has varargin = */ false);

    /**
     * There are no fixed outputs but there is a varargout, so nargout alone sets how many
     * dimensions come back. There is one input and no varargin.
     */
    private static final MWFunctionSignature sSizeSignature =
        new MWFunctionSignature(0, true, "size", 1, false);

    /**
     * No outputs and a single input.
     */
    private static final MWFunctionSignature sDispSignature =
        new MWFunctionSignature(0, false, "disp", 1, false);

    /**
     * Constructs a new instance of the component with its default options.
     *
     * @throws MWException An error has occurred while starting the instance.
     */
    public Calculator() throws MWException {
        // The archive is read through Calculator's class loader, so calculator.ctf must sit in the
        // same package as this class. The runtime is started here if it is not running yet.
        super(MWMCR.newInstance(new MWComponentOptions(new MWCtfClassLoaderSource(Calculator.class)),
                                Calculator.class, sComponentName, "calculator_example", new int[]{9,7,0}));
    }

    /**
     * M-function plus: the element-wise sum of two arrays.
     */
    public Object[] plus(final int nargout, Object... rhs) throws MWException {
        return invoke(nargout, rhs, sPlusSignature);
    }

    /**
     * M-function size: the dimensions of an array, one per output.
     */
    public Object[] size(final int nargout, Object... rhs) throws MWException {
        return invoke(nargout, rhs, sSizeSignature);
    }

    /**
     * M-function disp: prints an array.
     */
    public void disp(Object... rhs) throws MWException {
        // No outputs are requested, so the empty result array is dropped.
        invoke(0, rhs, sDispSignature);
    }

    /**
     * lhs has exactly nargout slots, and a negative nargout throws NegativeArraySizeException. The
     * runtime fills the list view, which writes through to lhs.
     */
    private Object[] invoke(final int nargout, Object[] rhs, MWFunctionSignature sig) throws MWException {
        Object lhs[] = new Object[nargout];
        fMCR.invoke(Arrays.asList(lhs), MWMCR.getRhsCompat(rhs, sig), sig);
        return lhs;
    }
}

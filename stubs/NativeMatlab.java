/**
 * Stand-in, not part of the library: the desktop's NativeMatlab class, whose
 * nativeIsMatlabThread MatlabMCRRemote looks up by name. The desktop's thread is the one that
 * runs the work queued with Matlab.whenMatlabIdle.
 */
public class NativeMatlab
{
    public static boolean nativeIsMatlabThread()
    {
        return Thread.currentThread() == Matlab.sDesktopThread;
    }
}

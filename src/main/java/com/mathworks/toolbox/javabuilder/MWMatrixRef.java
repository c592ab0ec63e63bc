/*
 * Wraps a native MATLAB matrix reference as a one-element OPAQUE array whose text form is fetched
 * once from the native runtime while it is being built. toString returns that cached text, and
 * hashCode and compareTo both work from it, while equals defers to the superclass. Element reads
 * give null and writes do nothing, and conversion to Java data throws.
 */
package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.internal.MWMCR;
import com.mathworks.toolbox.javabuilder.internal.NativePtr;

/**
 * Wrap a matlab matrix reference as an MWArray.
 */
public class MWMatrixRef extends MWBuiltinArray
{
   /**
    * Cached text form of the reference, so later toString calls do not reach the native runtime.
    */
   private final String fExpr;

   MWMatrixRef(NativeArray array)
   {
      super(array);
      fExpr = MWMCR.getNativeMCR().mxArrayToString(array);
   }

   MWMatrixRef(NativePtr ptr)
   {
      super(ptr);
      fExpr = MWMCR.getNativeMCR().mxArrayToString(ptr);
   }

   public Object clone() throws CloneNotSupportedException
   {
       return (MWMatrixRef) super.clone();
   }

   @Override
   public Object sharedCopy() {
      // Goes through the NativeArray constructor, so the copy fetches its own text form again.
      return new MWMatrixRef(this.getNativeArray().sharedCopy());
   }

   public boolean equals(Object obj)
   {
      return super.equals(obj);
   }

   public int hashCode()
   {
      // Hashes the cached text, so wrappers with the same text get the same hash.
      return this.toString().hashCode();
   }

   public String toString()
   {
      return fExpr;
   }

   public int numberOfElements()
   {
      return 1;
   }

   public int numberOfNonZeros()
   {
      return numberOfElements();
   }

   public int maximumNonZeros()
   {
      return 1;
   }

   public MWClassID classID()
   {
      return MWClassID.OPAQUE;
   }

   public Object[] toArray()
   {
       throw new UnsupportedOperationException("MATLAB matrix references can not be converted to Java data arrays");
   }
   
    public int numberOfDimensions()
    {
        return 2;
    }
    
    public int[] getDimensions() 
    {
        return new int[] {1, 1};
    }
    
    public boolean isEmpty()
    {
        return false;
    }
    
    public boolean isSparse()
    {
        return false;
    }
    
    public int compareTo(Object obj)
    {
        // Compares text forms lexically against any object's toString, e.g. "a" against "b" gives
        // a negative result.
        return this.toString().compareTo(obj.toString());
    }
    
    public Object get(int n) 
    {
        // Both index forms return null instead of reaching into the referenced matrix.
        return null;
    }
    
    public Object get(int[] subscripts)
    {
        return null;
    }
    
    /**
     * Both set forms discard the value.
     */
    public void set(int n, Object o)
    {
    }
    
    public void set(int[] subscripts, Object o)
    {
    }
    
    public Object getData() {
        throw new UnsupportedOperationException("getData not supported for OPAQUE matrix reference types");
    }

    public void setData(Object data) {
        throw new UnsupportedOperationException("setData not supported for OPAQUE matrix reference types");
    }
    
    public int[] rowIndex() {
        return new int[] {1};
    }
    
    public int[] columnIndex() {
        return new int[] {1};
    }
}

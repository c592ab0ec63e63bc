/*
 * Wraps any Java object as a one-element OPAQUE MWArray so that it can travel where MATLAB array
 * arguments are expected. Every element accessor ignores its index or subscripts and works on the
 * single held object through get and set, and dispose drops the reference by nulling the field.
 * Equality is by identity of the held object. Serialization writes only the held object. The
 * static unwrap helpers replace wrappers with their contents and dispose each wrapper they unwrap.
 */
package com.mathworks.toolbox.javabuilder;

import com.mathworks.toolbox.javabuilder.remoting.AbstractMWArrayVisitor;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wraps non-MWArray Java objects so that they can be used as arguments to and from MATLAB
 * matrix-based functions.
 * <p>
 * Note that storing a Java object in an MWJavaObjectRef means that the Java object is not
 * garbage collected until the MWJavaObjectRef is disposed.
 */
public class MWJavaObjectRef extends MWArray
{
   /**
    * The only state; it becomes null after dispose.
    */
   private Object fObject = null;
   
   public MWJavaObjectRef(Object obj)
   {
      fObject = obj;
   }
   
   @Override
   public Object clone() throws CloneNotSupportedException 
   {
	   return super.clone();
   }
   
   @Override
   public Object sharedCopy() {
	   // The new wrapper holds the same object instance, not a copy of it, so the original and the
	   // copy compare equal.
	   return new MWJavaObjectRef(get());
   }
   
   @Override
    public boolean equals(Object obj) {
        if (obj instanceof MWJavaObjectRef) {
            // Compares references, not equals(): two refs holding the same String instance are
            // equal, but refs holding two distinct but equal strings are not.
            return this.get() == ((MWJavaObjectRef)obj).get();
        } else {
            return false;
        }
    }
    
   @Override
   public int hashCode() {
       // Bitwise complement of the held object's hash, e.g. 5 becomes -6; identical held objects
       // give identical hashes, matching equals.
       return ~this.get().hashCode();
   }
   
   @Override
   public String toString() {
       return this.get().toString();
   }
   
   @Override
   public int numberOfElements() {
       return 1;
   }
   
   @Override
   public int numberOfNonZeros() {
       return numberOfElements();
   }
   
   @Override
   public int maximumNonZeros() {
       return 1;
   }
   
   public void dispose() {
       fObject = null;
   }
   
   public Object get()
   {
      return fObject;
   }
   
   public void set(Object obj)
   {
      // Clears the old reference before storing the new one, which is also how readObject installs
      // the deserialized object.
      this.dispose();
      this.fObject = obj;
   }
   
   public MWClassID classID() {
       return MWClassID.OPAQUE;
   }
   
   public Object[] toArray() {
       return new Object[] {this.get()};
   }
   
   public <T> T applyVisitor(AbstractMWArrayVisitor<T> visitor) {
       return visitor.visit(this);
   }
   
   private void writeObject(ObjectOutputStream out)
         throws IOException
   {
      // The check is on the held object, because this wrapper writes only that object to the
      // stream.
      if (fObject instanceof Serializable)
      {
         out.writeObject(get());
      }
      else
      {
         throw new NotSerializableException();
      }
   }
   
   private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
   {
      set(in.readObject());
   }
   

   /**
     * Unwraps MWJavaObjectRefs recursively
     */
    public static Object unwrapJavaObjectRefs(Object o) {
        if (null == o) return null;
        
        if (o instanceof Object[]) {
            return unwrapJavaObjectRefs((Object[])o);
        } else if (o instanceof MWJavaObjectRef) {
            // The object is read before dispose, since dispose nulls the field that get returns.
            MWJavaObjectRef javaRef = (MWJavaObjectRef)o;
            o = javaRef.get();
            javaRef.dispose();
        }
        
        return o;
    }
    
    /**
     * Unwraps MWJavaObjectRefs recursively
     */
    public static Object[] unwrapJavaObjectRefs(Object[] vargs) {
        // Changes the given array in place and returns that same array.
        if (null == vargs) return null;
        for (int i = 0; i < vargs.length; i++) {
            // Only MWArray entries are passed on; a non-wrapper MWArray comes back unchanged, and
            // other entries, nested arrays included, stay as they are.
            if (vargs[i] instanceof MWArray) {
                vargs[i] = unwrapJavaObjectRefs(vargs[i]);
            }
        }
        
        return vargs;
    }
    
    public int numberOfDimensions() {
        return 2;
    }
    
    public int[] getDimensions() {
        return new int[] {1, 1};
    }
    
    public boolean isEmpty() {
        return false;
    }
    
    public boolean isSparse() {
        return false;
    }
    
    public int compareTo(Object obj) {
        if (obj instanceof MWJavaObjectRef && this.get() instanceof Comparable &&
            ((MWJavaObjectRef)obj).get() instanceof Comparable) {
            // Uses natural ordering only when both held objects are Comparable; otherwise identity
            // equality gives 0 and anything else gives -1.
            return ((Comparable)this.get()).compareTo(((MWJavaObjectRef)obj).get());
        } else {
            return this.equals(obj) ? 0 : -1;
        }
    }
    
    @Override
    public Object get(int n) {
        return this.get();
    }
    
    @Override
    public Object get(int[] subscripts) {
        return this.get();
    }
    
    @Override
    public void set(int n, Object o) {
        this.set(o);
    }
    
    @Override
    public void set(int[] subscripts, Object o) {
        this.set(o);
    }
    
    @Override
    public Object getData() {
        throw new UnsupportedOperationException("getData not supported for OPAQUE array types");
    }

    @Override
    public void setData(Object data) {
        throw new UnsupportedOperationException("setData not supported for OPAQUE array types");
    }
    
    @Override
    public int[] rowIndex() {
        // One-based position of the single element, matching the 1-by-1 shape.
        return new int[] {1};
    }
    
    @Override
    public int[] columnIndex() {
        return new int[] {1};
    }
}

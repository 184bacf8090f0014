/*
 * Serves as the base for Java objects that wrap a native pointer. Subclasses supply destroy(long)
 * to free it, and destroy() frees it at most once and only when the object owns it. finalize logs
 * a warning if a pointer is still held, then releases it.
 */
package mivono.android.navigationsystem.internal;

import mivono.android.navigationsystem.Logger;

public abstract class NativePointerHolder {

	private long nativePointer;
	private boolean ownsPointer;
	
	protected NativePointerHolder(long nativePointer) {
		this(nativePointer, true);
	}

	protected NativePointerHolder(long nativePointer, boolean ownsPointer) {
		this.nativePointer = nativePointer;
		this.ownsPointer = ownsPointer;
	}
	
	public void destroy() {
		if (nativePointer != 0) {
			if (ownsPointer) {
				// Cleared before the native free, so a repeated destroy() never frees the pointer
				// twice.
				ownsPointer = false;
				destroy(nativePointer);
			}
			// Zeroed even when not owned, so getNativePointer throws from then on.
			nativePointer = 0;
		}
	}
	
	protected long getNativePointer() throws NullPointerException {
		if (nativePointer == 0)
			throw new NullPointerException("Native pointer is null");
		return nativePointer;
	}
	
	@Override
    protected void finalize() throws Throwable {
		if (!(nativePointer == 0))
			Logger.LogW("WARNING! " + this.getClass().getName() + ".nativePointer is not 0 in finalize(), it's recommended to release resources with destroy()");
			
		destroy();
        super.finalize();
    }
	
	protected abstract void destroy(long nativePointer);
}

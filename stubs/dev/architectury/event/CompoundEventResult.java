// Stand-in for Architectury's CompoundEventResult: a listener's verdict, with an object.
package dev.architectury.event;

/** Pass, or interrupt with true/false and an object. */
public final class CompoundEventResult<T> {
    private static final CompoundEventResult<?> PASS = new CompoundEventResult<>(false, null, null);
    private final boolean interrupts;
    private final Boolean value;
    private final T object;

    private CompoundEventResult(boolean interrupts, Boolean value, T object) {
        this.interrupts = interrupts;
        this.value = value;
        this.object = object;
    }

    @SuppressWarnings("unchecked")
    public static <T> CompoundEventResult<T> pass() { return (CompoundEventResult<T>) PASS; }

    public static <T> CompoundEventResult<T> interruptFalse(T object) { return new CompoundEventResult<>(true, false, object); }

    public boolean interruptsFurtherEvaluation() { return interrupts; }
    public boolean isFalse() { return Boolean.FALSE.equals(value); }
    public T object() { return object; }
}

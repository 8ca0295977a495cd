package tiny.lib.misc.app.inject;

/**
 * A field with its injection annotation; fields bound to the same resource are chained by next.
 */
class AnnotatedField<F, A> {
    final F field;
    final A annotation;
    AnnotatedField<F, A> next;

    AnnotatedField(F field, A annotation) {
        this.field = field;
        this.annotation = annotation;
    }
}

/*
 * Stand-in for the Android Support Library annotation Nullable: a plain source marker, as the platform
 * has no public one. Nothing reads it.
 */
package android.support.annotation;

/**
 * A value that may be null.
 */
public @interface Nullable {
}

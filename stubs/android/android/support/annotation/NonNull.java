/*
 * Stand-in for the Android Support Library annotation NonNull: a plain source marker, as the platform
 * has no public one. Nothing reads it.
 */
package android.support.annotation;

/**
 * A value that is never null.
 */
public @interface NonNull {
}

/*
 * Stand-in for the Android Support Library annotation IdRes: a plain source marker, as the platform
 * has no public one. Nothing reads it.
 */
package android.support.annotation;

/**
 * An int that is a view id resource.
 */
public @interface IdRes {
}

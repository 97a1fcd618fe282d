/*
 * An empty final class with no fields, methods or nested types.
 */
package com.dalbelio.doodleeverything;

public final class Manifest {
}

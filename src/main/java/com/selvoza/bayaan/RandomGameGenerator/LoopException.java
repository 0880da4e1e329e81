package com.selvoza.bayaan.RandomGameGenerator;

/**
 * Thrown by a generator when it cannot lay its paths on the grid; the caller starts a new draw.
 */
public class LoopException extends Exception {
}

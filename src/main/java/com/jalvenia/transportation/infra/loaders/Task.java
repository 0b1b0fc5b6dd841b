/*
 * Marks Runnable units of work that TaskLoader runs off the main thread and returns as the load
 * result.
 */
package com.jalvenia.transportation.infra.loaders;

public interface Task extends Runnable {
}

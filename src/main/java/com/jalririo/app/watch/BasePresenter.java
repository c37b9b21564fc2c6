/*
 * Presenter contract whose start the playback fragment calls on every resume.
 */
package com.jalririo.app.watch;

public interface BasePresenter {
    void start();
}

/*
 * Contract whose run takes another Runnable as its argument.
 */
package com.selvoza.bayaan.ui.runnable;

public interface DissmissableRunnable {

    void run(Runnable fromWhere);
}

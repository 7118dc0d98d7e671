/*
 * A single-method interface that is handed a finished ResultData.
 */
package api;

import results.ResultData;

public interface ResultSink {
    void deliver(ResultData result);
}

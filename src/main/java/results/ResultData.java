package results;

// A result handed to a ResultSink; callers extend it with their data.
public class ResultData {
}

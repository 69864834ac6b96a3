package unnamed;

/** A generic callback for task completions. */
public interface TaskCompletionCallback<ResultT> {
  /**
   * Called with the AdResult of a finished task.
   */
  void onComplete(AdResult<ResultT> result);
}

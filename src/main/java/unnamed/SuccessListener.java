/*
 * Single-method callback that is handed a value of type ResultT.
 */
package unnamed;

public interface SuccessListener<ResultT> {
    void onSuccess(ResultT result);
}

package net.sytador.common.shopping.main;

/**
 * A view holder that fills its views from one data item.
 */
public interface DataBindable<T> {
    void bindData(T data);
}

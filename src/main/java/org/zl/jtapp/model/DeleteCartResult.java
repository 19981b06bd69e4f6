package org.zl.jtapp.model;

/**
 * The cart count left after a delete.
 */
public class DeleteCartResult {

    private int cart_num;

    public int getCart_num() {
        return cart_num;
    }
}

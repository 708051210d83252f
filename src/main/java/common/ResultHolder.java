package common;

/**
 * A result holder: kind 6 is an inventory, whose data is a HashMap from sku to the owned
 * PurchaseInfo.
 */
public final class ResultHolder {

    public final int kind;

    public Object data;

    public ResultHolder(int kind) {
        this.kind = kind;
    }
}

/*
 * Holds a flat set of 32 independent boolean flags whose names end in suffixes such as _add,
 * _print, _modify, _look and _show, and gives each one its own getter and setter. Nothing is
 * computed or validated. Every flag starts false because the fields are primitive booleans and no
 * constructor sets them, and a flag changes only when its own setter is called. No flag implies
 * another, so a caller that wants one flag to depend on another must check both itself. toString
 * is the only method that reads all the flags together.
 */
package com.talvatra.zwsaleticket.bean;

public class Permission {

    /**
     * The only flag without an underscore suffix. Its accessors are declared further down, after
     * the customer flags; that position has no effect on behaviour.
     */
    private boolean isMainControl;

    /**
     * Each field keeps the is prefix, so the getter has the same name as the field (isPBills_add)
     * and the setter drops the prefix (setPBills_add). Any new flag should follow the same pattern
     * so that callers can find both accessors.
     */
    private boolean isPBills_add;
    private boolean isPBills_print;

    private boolean isPReceiver_add;
    private boolean isPReceiver_print;

    private boolean isPBack_add;
    private boolean isPBack_print;

    private boolean isWBills_add;
    private boolean isWBills_print;

    private boolean isWReceiver_add;
    private boolean isWReceiver_print;

    private boolean isWBack_add;
    private boolean isWBack_print;

    /**
     * The three Goods* groups reuse the _add/_print pairing, while the plain Goods, Supply and
     * Customer groups below use _modify and _look instead of _print.
     */
    private boolean isGoodsCheck_add;
    private boolean isGoodsCheck_print;

    private boolean isGoodsAllot_add;
    private boolean isGoodsAllot_print;

    private boolean isGoodsReplenish_add;
    private boolean isGoodsReplenish_print;

    private boolean isGoods_add;
    private boolean isGoods_modify;
    private boolean isGoods_look;

    private boolean isSupply_add;
    private boolean isSupply_look;

    private boolean isCustomer_add;
    private boolean isCustomer_look;

    /**
     * The price flags split into _show and _modify pairs per price kind, plus a separate
     * isPrice_modify. The class sets no relation between them, so setting isPrice_modify true
     * leaves isInPrice_modify and isOutPrice_modify unchanged.
     */
    private boolean isInPrice_show;
    private boolean isInPrice_modify;
    private boolean isOutPrice_show;
    private boolean isOutPrice_modify;
    private boolean isLastPrice_show;
    private boolean isPrice_modify;


    /**
     * All accessor bodies below follow one pattern and each touches only its own field. Adding a
     * flag therefore needs a field, both accessors and a toString entry, or the new flag will be
     * missing from the printed output.
     */
    public boolean isPBills_add() {
        return isPBills_add;
    }

    /**
     * The parameter name drops the is prefix, so it does not shadow the field and the assignment
     * needs no this.
     */
    public void setPBills_add(boolean PBills_add) {
        isPBills_add = PBills_add;
    }

    public boolean isPBills_print() {
        return isPBills_print;
    }

    public void setPBills_print(boolean PBills_print) {
        isPBills_print = PBills_print;
    }

    public boolean isPReceiver_add() {
        return isPReceiver_add;
    }

    public void setPReceiver_add(boolean PReceiver_add) {
        isPReceiver_add = PReceiver_add;
    }

    public boolean isPReceiver_print() {
        return isPReceiver_print;
    }

    public void setPReceiver_print(boolean PReceiver_print) {
        isPReceiver_print = PReceiver_print;
    }

    public boolean isPBack_add() {
        return isPBack_add;
    }

    public void setPBack_add(boolean PBack_add) {
        isPBack_add = PBack_add;
    }

    public boolean isPBack_print() {
        return isPBack_print;
    }

    public void setPBack_print(boolean PBack_print) {
        isPBack_print = PBack_print;
    }

    public boolean isWBills_add() {
        return isWBills_add;
    }

    public void setWBills_add(boolean WBills_add) {
        isWBills_add = WBills_add;
    }

    public boolean isWBills_print() {
        return isWBills_print;
    }

    public void setWBills_print(boolean WBills_print) {
        isWBills_print = WBills_print;
    }

    public boolean isWReceiver_add() {
        return isWReceiver_add;
    }

    public void setWReceiver_add(boolean WReceiver_add) {
        isWReceiver_add = WReceiver_add;
    }

    public boolean isWReceiver_print() {
        return isWReceiver_print;
    }

    public void setWReceiver_print(boolean WReceiver_print) {
        isWReceiver_print = WReceiver_print;
    }

    public boolean isWBack_add() {
        return isWBack_add;
    }

    public void setWBack_add(boolean WBack_add) {
        isWBack_add = WBack_add;
    }

    public boolean isWBack_print() {
        return isWBack_print;
    }

    public void setWBack_print(boolean WBack_print) {
        isWBack_print = WBack_print;
    }

    /**
     * Same one-field pattern as above; for example, setGoodsCheck_add(true) makes
     * isGoodsCheck_add() return true and leaves isGoodsCheck_print() unchanged.
     */
    public boolean isGoodsCheck_add() {
        return isGoodsCheck_add;
    }

    public void setGoodsCheck_add(boolean goodsCheck_add) {
        isGoodsCheck_add = goodsCheck_add;
    }

    public boolean isGoodsCheck_print() {
        return isGoodsCheck_print;
    }

    public void setGoodsCheck_print(boolean goodsCheck_print) {
        isGoodsCheck_print = goodsCheck_print;
    }

    public boolean isGoodsAllot_add() {
        return isGoodsAllot_add;
    }

    public void setGoodsAllot_add(boolean goodsAllot_add) {
        isGoodsAllot_add = goodsAllot_add;
    }

    public boolean isGoodsAllot_print() {
        return isGoodsAllot_print;
    }

    public void setGoodsAllot_print(boolean goodsAllot_print) {
        isGoodsAllot_print = goodsAllot_print;
    }

    public boolean isGoodsReplenish_add() {
        return isGoodsReplenish_add;
    }

    public void setGoodsReplenish_add(boolean goodsReplenish_add) {
        isGoodsReplenish_add = goodsReplenish_add;
    }

    public boolean isGoodsReplenish_print() {
        return isGoodsReplenish_print;
    }

    public void setGoodsReplenish_print(boolean goodsReplenish_print) {
        isGoodsReplenish_print = goodsReplenish_print;
    }

    public boolean isGoods_add() {
        return isGoods_add;
    }

    public void setGoods_add(boolean goods_add) {
        isGoods_add = goods_add;
    }

    public boolean isGoods_modify() {
        return isGoods_modify;
    }

    public void setGoods_modify(boolean goods_modify) {
        isGoods_modify = goods_modify;
    }

    public boolean isGoods_look() {
        return isGoods_look;
    }

    public void setGoods_look(boolean goods_look) {
        isGoods_look = goods_look;
    }

    public boolean isSupply_add() {
        return isSupply_add;
    }

    public void setSupply_add(boolean supply_add) {
        isSupply_add = supply_add;
    }

    public boolean isSupply_look() {
        return isSupply_look;
    }

    public void setSupply_look(boolean supply_look) {
        isSupply_look = supply_look;
    }

    public boolean isCustomer_add() {
        return isCustomer_add;
    }

    public void setCustomer_add(boolean customer_add) {
        isCustomer_add = customer_add;
    }

    public boolean isCustomer_look() {
        return isCustomer_look;
    }

    public void setCustomer_look(boolean customer_look) {
        isCustomer_look = customer_look;
    }

    /**
     * Accessor pair for the first-declared flag, placed here among the later ones. It reads and
     * writes only isMainControl, exactly like every other pair.
     */
    public boolean isMainControl() {
        return isMainControl;
    }

    public void setMainControl(boolean mainControl) {
        isMainControl = mainControl;
    }

    public boolean isInPrice_show() {
        return isInPrice_show;
    }

    public void setInPrice_show(boolean inPrice_show) {
        isInPrice_show = inPrice_show;
    }

    public boolean isInPrice_modify() {
        return isInPrice_modify;
    }

    public void setInPrice_modify(boolean inPrice_modify) {
        isInPrice_modify = inPrice_modify;
    }

    public boolean isOutPrice_show() {
        return isOutPrice_show;
    }

    public void setOutPrice_show(boolean outPrice_show) {
        isOutPrice_show = outPrice_show;
    }

    public boolean isOutPrice_modify() {
        return isOutPrice_modify;
    }

    public void setOutPrice_modify(boolean outPrice_modify) {
        isOutPrice_modify = outPrice_modify;
    }

    public boolean isLastPrice_show() {
        return isLastPrice_show;
    }

    public void setLastPrice_show(boolean lastPrice_show) {
        isLastPrice_show = lastPrice_show;
    }

    /**
     * Last accessor pair. Its flag shares part of its name with isInPrice_modify and
     * isOutPrice_modify but is stored and set separately from both.
     */
    public boolean isPrice_modify() {
        return isPrice_modify;
    }

    public void setPrice_modify(boolean price_modify) {
        isPrice_modify = price_modify;
    }

    /**
     * Builds a single line listing all 32 flags as name=value, separated by commas inside
     * Permission{...}. The order follows the declarations except that isMainControl comes after
     * isCustomer_look instead of first. A freshly built object prints every value as false, e.g.
     * Permission{isPBills_add=false, ...}.
     */
    @Override
    public String toString() {
        return "Permission{" +
                "isPBills_add=" + isPBills_add +
                ", isPBills_print=" + isPBills_print +
                ", isPReceiver_add=" + isPReceiver_add +
                ", isPReceiver_print=" + isPReceiver_print +
                ", isPBack_add=" + isPBack_add +
                ", isPBack_print=" + isPBack_print +
                ", isWBills_add=" + isWBills_add +
                ", isWBills_print=" + isWBills_print +
                ", isWReceiver_add=" + isWReceiver_add +
                ", isWReceiver_print=" + isWReceiver_print +
                ", isWBack_add=" + isWBack_add +
                ", isWBack_print=" + isWBack_print +
                ", isGoodsCheck_add=" + isGoodsCheck_add +
                ", isGoodsCheck_print=" + isGoodsCheck_print +
                ", isGoodsAllot_add=" + isGoodsAllot_add +
                ", isGoodsAllot_print=" + isGoodsAllot_print +
                ", isGoodsReplenish_add=" + isGoodsReplenish_add +
                ", isGoodsReplenish_print=" + isGoodsReplenish_print +
                ", isGoods_add=" + isGoods_add +
                ", isGoods_modify=" + isGoods_modify +
                ", isGoods_look=" + isGoods_look +
                ", isSupply_add=" + isSupply_add +
                ", isSupply_look=" + isSupply_look +
                ", isCustomer_add=" + isCustomer_add +
                ", isCustomer_look=" + isCustomer_look +
                ", isMainControl=" + isMainControl +
                ", isInPrice_show=" + isInPrice_show +
                ", isInPrice_modify=" + isInPrice_modify +
                ", isOutPrice_show=" + isOutPrice_show +
                ", isOutPrice_modify=" + isOutPrice_modify +
                ", isLastPrice_show=" + isLastPrice_show +
                ", isPrice_modify=" + isPrice_modify +
                '}';
    }
}

/*
 * Converts JDBC result-set rows into Goods beans and fills empty fields with defaults.
 * setGoodsList reads the full column set of each row: text columns become strings, some of them
 * trimmed, with an empty string for SQL NULL. Numeric columns become doubles, with 0.0 for NULL or
 * empty text. It can also collect a key for each good through Utils.getGoodKey. setGoodsList2
 * reads a smaller subset of columns, and setGoods patches an already built Goods in place. Both
 * readers advance the cursor until rs.next() is false, so the caller passes a result set
 * positioned before its first row and cannot reread it afterwards.
 */
package com.talvatra.zwsaleticket.utils;

import android.text.TextUtils;

import com.talvatra.zwsaleticket.bean.Goods;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DBUtils {

    /**
     * Appends one Goods per remaining row to goodsList and keeps any entries already there. If
     * goodsIdList is non-null, a key is appended for each good in the same order, so index i in
     * both lists refers to the same good. A missing column other than pfprice2 throws SQLException
     * out of the method, and non-numeric price text throws NumberFormatException.
     */
    public static void setGoodsList(ResultSet rs, List<Goods> goodsList, List<String> goodsIdList) throws SQLException {

        // findColumn throws SQLException when the column is absent, so the flag is true only for
        // result sets that contain pfprice2. The probe does not move the cursor.
        boolean pfpriceVisiable = false;
        try {

            if (rs.findColumn("pfprice2") > 0) {
                pfpriceVisiable = true;
            }
        } catch (SQLException e) {
            pfpriceVisiable = false;
        }

        // Each iteration builds a fresh Goods, so rows never share an instance.
        while (rs.next()) {

            Goods good = new Goods();
            String barcode = rs.getString("Barcode");
            // Barcode is stored as read, without trimming, unlike item_subid and unit below.
            if (!TextUtils.isEmpty(barcode)) {
                good.setBarcode(barcode);
            } else {
                good.setBarcode("");
            }
            String item_subid = rs.getString("item_subid");
            // Whitespace-only text passes the isEmpty test and trims to an empty string, so the
            // stored value can still be empty.
            if (!TextUtils.isEmpty(item_subid)) {
                item_subid = item_subid.trim();
                good.setItem_subid(item_subid);
            } else {
                good.setItem_subid("");
            }
            String unit = rs.getString("unit");
            if (!TextUtils.isEmpty(unit)) {
                unit = unit.trim();
                good.setUnit(unit);
            } else {
                good.setUnit("");
            }
            String outprice = rs.getString("outprice");
            // TextUtils.isEmpty is true for both null and "", so a NULL column also takes the 0.0
            // branch. Otherwise the text must be a valid double, e.g. "12.50" is stored as 12.5.
            if (!TextUtils.isEmpty(outprice)) {
                good.setOutprice(Double.parseDouble(outprice));
                good.setOutprice(Double.parseDouble(outprice));
            } else {
                good.setOutprice(0.0d);
                good.setOutprice(0.0d);
            }

            String outprice2 = rs.getString("outprice2");
            // outprice2 is defaulted to "0.0" before the branch, so a NULL value gives 0.0 whether
            // or not pfprice2 exists.
            if (TextUtils.isEmpty(outprice2)) {
                outprice2 = "0.0";
            }

            if (pfpriceVisiable) {
                if (!TextUtils.isEmpty(outprice2)) {
                    good.setOutprice2(Double.parseDouble(outprice2));
                } else {
                    good.setOutprice2(0.0d);
                }
            } else {
                good.setOutprice2(Double.parseDouble(outprice2));
            }

            String inprice = rs.getString("inprice");
            if (!TextUtils.isEmpty(inprice)) {
                good.setInprice(Double.parseDouble(inprice));
            } else {
                good.setInprice(0.0d);
            }
            String vipprice = rs.getString("vipprice");
            if (!TextUtils.isEmpty(vipprice)) {
                good.setVipprice(Double.parseDouble(vipprice));
            } else {
                good.setVipprice(0.0d);
            }
            String unit_factor = rs.getString("unit_factor");
            if (!TextUtils.isEmpty(unit_factor)) {
                good.setUnit_factor(Double.parseDouble(unit_factor));
            } else {
                good.setUnit_factor(0.0d);
            }
            String in_rate = rs.getString("in_rate");
            if (!TextUtils.isEmpty(in_rate)) {
                good.setIn_rate(Double.parseDouble(in_rate));
            } else {
                good.setIn_rate(0.0d);
            }
            String sale_rate = rs.getString("sale_rate");
            if (!TextUtils.isEmpty(sale_rate)) {
                good.setSale_rate(Double.parseDouble(sale_rate));
            } else {
                good.setSale_rate(0.0d);
            }

            // item_id is trimmed without an emptiness check, so a NULL item_id throws
            // NullPointerException and stops the whole read.
            String item_id = rs.getString("item_id").trim();
            good.setItem_id(item_id);
            good.setGoodsPY(rs.getString("GoodsPY"));
            good.setGoodsname(rs.getString("Goodsname"));
            good.setSpec(rs.getString("spec"));
            good.setSupcust_no(rs.getString("supcust_no"));
            good.setSupcust_name(rs.getString("supcust_name"));
            good.setProduct_area(rs.getString("product_area"));
            good.setItem_clsno(rs.getString("item_clsno"));
            good.setItem_clsname(rs.getString("item_clsname"));
            good.setItem_brand_no(rs.getString("item_brand_no"));
            good.setItem_brand_name(rs.getString("item_brand_name"));
            good.setColor_no(rs.getString("color_no"));
            good.setSize_no(rs.getString("size_no"));
            String type = rs.getString("type");
            // type is read as text only to test for NULL or empty. In that case setType is not
            // called and the field stays unset; otherwise it is read again as an int.
            if (!TextUtils.isEmpty(type)) {
                good.setType(rs.getInt("type"));
            }

            String stock_qty = rs.getString("stock_qty");
            if (!TextUtils.isEmpty(stock_qty)) {
                good.setStock_qty(Double.parseDouble(stock_qty));
            } else {
                good.setStock_qty(0.0d);
            }
            // 读取但不使用
            rs.getString("period");
            good.setRemark(rs.getString("remark"));

            goodsList.add(good);

            // The key is computed from the fully populated good, after it has been added to
            // goodsList.
            if (goodsIdList != null) {

                goodsIdList.add(Utils.getGoodKey(good));
            }
        }
    }

    /**
     * 从结果集读取简要商品信息
     */
    public static void setGoodsList2(ResultSet rs, List<Goods> goodsList) throws SQLException {

        // Unlike setGoodsList, product_area defaults to an empty string here. Prices, rates,
        // stock, item_id and remark are never read, so those fields stay as the Goods constructor
        // left them, and the result set needs only the columns read here.
        while (rs.next()) {

            Goods good = new Goods();
            String barcode = rs.getString("Barcode");

            if (!TextUtils.isEmpty(barcode)) {
                good.setBarcode(barcode);
            } else {
                good.setBarcode("");
            }

            String unit = rs.getString("unit");
            if (!TextUtils.isEmpty(unit)) {
                unit = unit.trim();
                good.setUnit(unit);
            } else {
                good.setUnit("");
            }

            String product_area_sql = rs.getString("product_area");
            if (!TextUtils.isEmpty(product_area_sql)) {
                good.setProduct_area(product_area_sql);
            } else {
                good.setProduct_area("");
            }

            String unit_factor = rs.getString("unit_factor");
            if (!TextUtils.isEmpty(unit_factor)) {
                good.setUnit_factor(Double.parseDouble(unit_factor));
            } else {
                good.setUnit_factor(0.0d);
            }

            good.setGoodsname(rs.getString("Goodsname"));
            good.setSpec(rs.getString("spec"));
            good.setSupcust_no(rs.getString("supcust_no"));
            good.setSupcust_name(rs.getString("supcust_name"));
            good.setColor_no(rs.getString("color_no"));
            good.setSize_no(rs.getString("size_no"));
            String type = rs.getString("type");
            if (!TextUtils.isEmpty(type)) {
                good.setType(rs.getInt("type"));
            }

            goodsList.add(good);
        }
    }

    /**
     * 检查商品，空字段填默认值
     */
    public static void setGoods(Goods good) {
        // Works field by field: null or empty string fields become "", null numeric fields become
        // 0.0, and a null type becomes 0. Values already present are untouched, so a second call
        // changes nothing. A null good throws NullPointerException at the first getter.
        if (TextUtils.isEmpty(good.getItem_subid())) {
            good.setItem_subid("");
        }

        if (TextUtils.isEmpty(good.getBarcode())) {
            good.setBarcode("");
        }
        if (TextUtils.isEmpty(good.getGoodsname())) {
            good.setGoodsname("");
        }
        if (TextUtils.isEmpty(good.getGoodsPY())) {
            good.setGoodsPY("");
        }
        if (TextUtils.isEmpty(good.getItem_clsno())) {
            good.setItem_clsno("");
        }
        if (TextUtils.isEmpty(good.getItem_clsname())) {
            good.setItem_clsname("");
        }
        if (TextUtils.isEmpty(good.getItem_brand_name())) {
            good.setItem_brand_name("");
        }
        if (TextUtils.isEmpty(good.getItem_brand_no())) {
            good.setItem_brand_no("");
        }
        if (TextUtils.isEmpty(good.getSupcust_name())) {
            good.setSupcust_name("");
        }
        if (TextUtils.isEmpty(good.getSupcust_no())) {
            good.setSupcust_no("");
        }
        if (TextUtils.isEmpty(good.getSpec())) {
            good.setSpec("");
        }
        if (TextUtils.isEmpty(good.getProduct_area())) {
            good.setProduct_area("");
        }
        if (TextUtils.isEmpty(good.getUnit())) {
            good.setUnit("");
        }
        // Numeric fields are compared with null instead of using isEmpty, which compiles only
        // because their getters return boxed values.
        if (good.getUnit_factor() == null) {
            good.setUnit_factor(0.0d);
        }
        if (good.getInprice() == null) {
            good.setInprice(0.0d);
        }
        if (good.getOutprice() == null) {
            good.setOutprice(0.0d);
        }
        if (good.getOutprice2() == null) {
            good.setOutprice2(0.0d);
        }
        if (good.getVipprice() == null) {
            good.setVipprice(0.0d);
        }
        if (good.getIn_rate() == null) {
            good.setIn_rate(0.0d);
        }
        if (good.getSale_rate() == null) {
            good.setSale_rate(0.0d);
        }
        if (good.getType() == null) {
            good.setType(0);
        }
        if (TextUtils.isEmpty(good.getColor_no())) {
            good.setColor_no("");
        }
        if (TextUtils.isEmpty(good.getSize_no())) {
            good.setSize_no("");
        }
        if (TextUtils.isEmpty(good.getRemark())) {
            good.setRemark("");
        }
        // org_code and branch_no are never set by the two readers above, so this is the only place
        // in this class that gives them a value.
        if (TextUtils.isEmpty(good.getOrg_code())) {
            good.setOrg_code("");
        }
        if (TextUtils.isEmpty(good.getBranch_no())) {
            good.setBranch_no("");
        }
        if (good.getStock_qty() == null) {
            good.setStock_qty(0.0d);
        }

    }
}

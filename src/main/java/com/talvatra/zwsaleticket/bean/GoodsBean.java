/*
 * Plain data holder: a list of SkuInfoBean, each with an id, a name and a list of ValueListBean.
 * It has no logic, and getters return the stored references as they are, which stay null until
 * set.
 */
package com.talvatra.zwsaleticket.bean;

import java.util.List;

/**
 * Data of a ShoppingSelectView: each sku is one selector row, and each of its values one choice.
 * A value keeps the object it stands for in o.
 */
public class GoodsBean {

    private List<SkuInfoBean> sku_info;

    public List<SkuInfoBean> getSku_info() {
        return sku_info;
    }

    public void setSku_info(List<SkuInfoBean> sku_info) {
        this.sku_info = sku_info;
    }

    public static class SkuInfoBean {

        /**
         * sku_id has a setter but no getter here.
         */
        private int sku_id;

        private String sku_name;

        private List<ValueListBean> value_list;

        public void setSku_id(int sku_id) {
            this.sku_id = sku_id;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public List<ValueListBean> getValue_list() {
            return value_list;
        }

        public void setValue_list(List<ValueListBean> value_list) {
            this.value_list = value_list;
        }

        public static class ValueListBean {

            /**
             * Value ids are strings, while sku ids are ints.
             */
            private String value_id;

            private String value_name;

            /**
             * o is stored as a plain Object without any type check, and there is only a setter for
             * it here.
             */
            private Object o;

            public String getValue_id() {
                return value_id;
            }

            public void setValue_id(String value_id) {
                this.value_id = value_id;
            }

            public String getValue_name() {
                return value_name;
            }

            public void setValue_name(String value_name) {
                this.value_name = value_name;
            }

            public void setO(Object o) {
                this.o = o;
            }
        }
    }
}

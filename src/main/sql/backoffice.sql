-- Back-office database read by the app's MySQL connection (ConnectTask type 2):
-- operators (UserTask), goods and their stock per branch (GoodsTask, DBUtils).
-- Load with: mariadb < src/main/sql/backoffice.sql
CREATE DATABASE IF NOT EXISTS zwticket CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'zwticket'@'localhost' IDENTIFIED BY 'zwticket';
GRANT ALL ON zwticket.* TO 'zwticket'@'localhost';
USE zwticket;

DROP TABLE IF EXISTS v_ZJJ_user, v_OBMJD_goods, v_ZJJ_goods_stock_qty;

CREATE TABLE v_ZJJ_user (
  user_no VARCHAR(20) PRIMARY KEY,
  user_name VARCHAR(50)
);

CREATE TABLE v_OBMJD_goods (
  item_id VARCHAR(20), item_subid VARCHAR(20), barcode VARCHAR(30), goodsname VARCHAR(100), goodsPY VARCHAR(50),
  item_clsno VARCHAR(20), item_clsname VARCHAR(50), item_brand_no VARCHAR(20), item_brand_name VARCHAR(50),
  supcust_no VARCHAR(20), supcust_name VARCHAR(50), spec VARCHAR(50), product_area VARCHAR(50),
  unit VARCHAR(10), unit_factor DECIMAL(12,4), inprice DECIMAL(12,2), outprice DECIMAL(12,2), outprice2 DECIMAL(12,2),
  vipprice DECIMAL(12,2), in_rate DECIMAL(6,2), sale_rate DECIMAL(6,2),
  color_no VARCHAR(10), size_no VARCHAR(10), type INT, period INT, remark VARCHAR(100), branch_no VARCHAR(10)
);

CREATE TABLE v_ZJJ_goods_stock_qty (
  branch_no VARCHAR(10), item_id VARCHAR(20), color_no VARCHAR(10), size_no VARCHAR(10), unit VARCHAR(10),
  stock_qty DECIMAL(12,2)
);

INSERT INTO v_ZJJ_user VALUES ('001', '张收银'), ('002', '李检票');

INSERT INTO v_OBMJD_goods VALUES
  ('1001', '1001', '6901234567892', '矿泉水', 'KQS', '01', '饮料', 'B1', '山泉', 'S1', '山泉水厂', '550ml', '本地',
   '瓶', 1, 1.00, 2.00, 1.80, 1.90, 0, 0, '*', '*', 0, 0, '', '*'),
  ('1002', '1002', '6901234567908', '景区地图', 'JQDT', '02', '纪念品', 'B2', '景区', 'S2', '印刷厂', '大号', '本地',
   '张', 1, 3.00, 10.00, 9.00, 8.00, 0, 0, '*', '*', 0, 0, '', '*');

INSERT INTO v_ZJJ_goods_stock_qty VALUES
  ('0001', '1001', '*', '*', '瓶', 120),
  ('0001', '1002', '*', '*', '张', 35);

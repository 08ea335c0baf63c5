-- Regions for /pisces/region/doInit: one INSERT INTO statement per line, ids are the division codes.
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (100000, '中国', -1, 0, 100000, 1, 0);
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (110000, '北京市', 100000, 1, 110000, 1, 0);
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (110101, '东城区', 110000, 3, 110101, 1, 0);
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (110102, '西城区', 110000, 3, 110102, 1, 0);
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (310000, '上海市', 100000, 1, 310000, 1, 0);
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (310101, '黄浦区', 310000, 3, 310101, 1, 0);
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (340000, '安徽省', 100000, 1, 340000, 1, 0);
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (340800, '安庆市', 340000, 2, 340800, 1, 0);
INSERT INTO pisces_region (id, name, parent_id, type, zip_code, enable_flag, delete_flag) VALUES (340802, '迎江区', 340800, 3, 340802, 1, 0);

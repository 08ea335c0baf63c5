// stand-in for the maker's smartdao library: entity rows by example (SQL built from the actable
// @Table/@Column names, values as parameters) and named statements through MyBatis.
package org.obdeno.smartdao;

import com.gitee.sunchenbin.mybatis.actable.utils.ColumnUtils;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import org.mybatis.spring.SqlSessionTemplate;
import org.obdeno.smartdao.anno.Id;
import org.obdeno.smartdao.model.Page;
import org.obdeno.smartdao.model.ParamMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Repository;
import org.springframework.util.ReflectionUtils;

@Repository
public class CommonDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private SqlSessionTemplate sqlSession;

    private static final Map<Class<?>, List<Field>> columnFields = new ConcurrentHashMap<>();

    public <T> T get(Class<T> clazz, Object id) {
        if (id == null) {
            return null;
        }
        List<T> list = jdbcTemplate.query("SELECT * FROM `" + table(clazz) + "` WHERE `" + column(idField(clazz)) + "` = ?",
                rowMapper(clazz), id);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T getByExample(T example) {
        List<T> list = listByExample(example);
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> listByExample(T example) {
        Class<T> clazz = (Class<T>) example.getClass();
        List<Object> args = new ArrayList<>();
        String where = where(example, args);
        return jdbcTemplate.query("SELECT * FROM `" + table(clazz) + "`" + where + " ORDER BY `" + column(idField(clazz)) + "`",
                rowMapper(clazz), args.toArray());
    }

    public int countByExample(Object example) {
        List<Object> args = new ArrayList<>();
        String where = where(example, args);
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM `" + table(example.getClass()) + "`" + where, Integer.class, args.toArray());
    }

    /**
     * Inserts the non-null columns and sets the generated key on the entity.
     */
    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        StringJoiner cols = new StringJoiner(", ");
        StringJoiner marks = new StringJoiner(", ");
        List<Object> args = new ArrayList<>();
        for (Field f : fields(clazz)) {
            Object v = value(f, entity);
            if (v != null) {
                cols.add("`" + column(f) + "`");
                marks.add("?");
                args.add(v);
            }
        }
        String sql = "INSERT INTO `" + table(clazz) + "` (" + cols + ") VALUES (" + marks + ")";
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.size(); i++) {
                ps.setObject(i + 1, args.get(i));
            }
            return ps;
        }, keyHolder);
        Field idField = idField(clazz);
        if (value(idField, entity) == null && keyHolder.getKey() != null) {
            Number key = keyHolder.getKey();
            ReflectionUtils.setField(idField, entity, idField.getType() == Integer.class ? (Object) key.intValue() : (Object) key.longValue());
        }
    }

    /**
     * Updates the non-null columns of the row with the entity's id.
     */
    public void update(Object entity) {
        update(entity, false);
    }

    public void updateWithNullFields(Object entity) {
        update(entity, true);
    }

    public void delete(Object entity) {
        Field idField = idField(entity.getClass());
        jdbcTemplate.update("DELETE FROM `" + table(entity.getClass()) + "` WHERE `" + column(idField) + "` = ?", value(idField, entity));
    }

    /**
     * Runs the named statement and returns the page that the page number and size ask for.
     */
    public <T> Page<T> findPageByParams(Class<T> clazz, Page<T> page, String statement, ParamMap paramMap) {
        List<T> all = sqlSession.selectList(statement, paramMap);
        int pageSize = Math.max(page.getPageSize(), 1);
        int from = Math.min(Math.max(page.getPageNo() - 1, 0) * pageSize, all.size());
        page.setTotalResult(all.size());
        page.setResult(new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size()))));
        return page;
    }

    public <T> List<T> listByParams(Class<T> clazz, String statement, ParamMap paramMap) {
        return sqlSession.selectList(statement, paramMap);
    }

    public int count(String statement, ParamMap paramMap) {
        Number n = sqlSession.selectOne(statement, paramMap);
        return n == null ? 0 : n.intValue();
    }

    public int execute(String statement, ParamMap paramMap) {
        return sqlSession.update(statement, paramMap);
    }

    /**
     * Rows whose named fields equal the values, other than the row with notId when it is given.
     */
    int countByFields(Class<?> clazz, String[] fieldNames, Object[] values, Object notId) {
        StringJoiner where = new StringJoiner(" AND ", " WHERE ", "");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < fieldNames.length; i++) {
            where.add("`" + column(ReflectionUtils.findField(clazz, fieldNames[i])) + "` = ?");
            args.add(values[i]);
        }
        if (notId != null) {
            where.add("`" + column(idField(clazz)) + "` <> ?");
            args.add(notId);
        }
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM `" + table(clazz) + "`" + where, Integer.class, args.toArray());
    }

    private void update(Object entity, boolean withNulls) {
        Class<?> clazz = entity.getClass();
        Field idField = idField(clazz);
        StringJoiner sets = new StringJoiner(", ");
        List<Object> args = new ArrayList<>();
        for (Field f : fields(clazz)) {
            Object v = value(f, entity);
            if (f != idField && (v != null || withNulls)) {
                sets.add("`" + column(f) + "` = ?");
                args.add(v);
            }
        }
        if (args.isEmpty()) {
            return;
        }
        args.add(value(idField, entity));
        jdbcTemplate.update("UPDATE `" + table(clazz) + "` SET " + sets + " WHERE `" + column(idField) + "` = ?", args.toArray());
    }

    private String where(Object example, List<Object> args) {
        StringJoiner where = new StringJoiner(" AND ", " WHERE ", "").setEmptyValue("");
        for (Field f : fields(example.getClass())) {
            Object v = value(f, example);
            if (v != null) {
                where.add("`" + column(f) + "` = ?");
                args.add(v);
            }
        }
        return where.toString();
    }

    private <T> RowMapper<T> rowMapper(Class<T> clazz) {
        return (rs, rowNum) -> {
            T obj = org.springframework.beans.BeanUtils.instantiateClass(clazz);
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String label = JdbcUtils.lookupColumnName(md, i);
                for (Field f : fields(clazz)) {
                    if (column(f).equalsIgnoreCase(label)) {
                        ReflectionUtils.setField(f, obj, JdbcUtils.getResultSetValue(rs, i, f.getType()));
                    }
                }
            }
            return obj;
        };
    }

    private static List<Field> fields(Class<?> clazz) {
        return columnFields.computeIfAbsent(clazz, c -> {
            List<Field> list = new ArrayList<>();
            ReflectionUtils.doWithFields(c, f -> {
                ReflectionUtils.makeAccessible(f);
                list.add(f);
            }, f -> ColumnUtils.hasColumnAnnotation(f, c));
            return list;
        });
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(Id.class) || ColumnUtils.isKey(f, clazz)) {
                return f;
            }
        }
        throw new IllegalStateException("no @Id field in " + clazz.getName());
    }

    private static String table(Class<?> clazz) {
        return ColumnUtils.getTableName(clazz);
    }

    private static String column(Field f) {
        return ColumnUtils.getColumnName(f, f.getDeclaringClass());
    }

    private static Object value(Field f, Object obj) {
        return ReflectionUtils.getField(f, obj);
    }
}

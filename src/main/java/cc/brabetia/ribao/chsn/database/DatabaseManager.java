/*
 * Base for the table managers. Every method forwards to the AbstractDao returned by
 * getAbstractDao, which in the shown subclasses fetches the DAO from DBCore's session on each
 * call. Array and List overloads use the InTx variants, so each batch runs in one transaction;
 * single-entity overloads do not.
 */
package cc.brabetia.ribao.chsn.database;

import cc.brabetia.ribao.chsn.utils.LogUtil;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

public abstract class DatabaseManager<T, K> implements IDatabase<T, K> {

  /**
   * Returns the row id. Insert fails when the key already exists, whereas insertOrReplace
   * overwrites the row with that key.
   */
  public long insert(final T t) {
    return getAbstractDao().insert(t);
  }

  public void insert(final T... t) {
    getAbstractDao().insertInTx(t);
  }

  public void insert(final List<T> list) {
    getAbstractDao().insertInTx(list);
  }

  public long insertOrReplace(final T t) {
    return getAbstractDao().insertOrReplace(t);
  }

  public void insertOrReplace(final T... t) {
    getAbstractDao().insertOrReplaceInTx(t);
  }

  public void insertOrReplace(final List<T> list) {
    // The size is logged before the write, so a null list throws here before reaching greenDAO.
    LogUtil.d("insertOrReplace" + list.size());
    getAbstractDao().insertOrReplaceInTx(list);
  }

  public void deleteByKey(K key) {
    getAbstractDao().deleteByKey(key);
  }

  public void delete(final T t) {
    getAbstractDao().delete(t);
  }

  public void delete(final T... t) {
    getAbstractDao().deleteInTx(t);
  }

  public void delete(final List<T> list) {
    getAbstractDao().deleteInTx(list);
  }

  public void deleteAll() {
    getAbstractDao().deleteAll();
  }

  public void deleteByKeyInTx(K... keys) {
    getAbstractDao().deleteByKeyInTx(keys);
  }

  public void update(final T t) {
    getAbstractDao().update(t);
  }

  public void update(final T... t) {
    getAbstractDao().updateInTx(t);
  }

  public void update(final List<T> list) {
    // Each entity must already be stored with its key set; every field of each one is written
    // back.
    getAbstractDao().updateInTx(list);
  }

  public T query(K key) {
    // Returns null when no row has this key.
    return getAbstractDao().load(key);
  }

  public List<T> queryAll() {
    return getAbstractDao().loadAll();
  }

  /**
   * selection is raw SQL placed after the table's SELECT, with args bound to its ? placeholders,
   * which is the same call queryRaw makes.
   */
  public List<T> query(final String selection, final String... args) {
    return getAbstractDao().queryRaw(selection, args);
  }

  /**
   * Each call gives a new builder, so conditions never carry over between queries.
   */
  public QueryBuilder<T> queryBuilder() {
    return getAbstractDao().queryBuilder();
  }

  public long count() {
    return getAbstractDao().count();
  }

  public void refresh(final T t) {
    getAbstractDao().refresh(t);
  }

  /**
   * Removes the entity only from the session's identity cache; the stored row is left as it is.
   */
  public boolean detach(final T t) {
    return getAbstractDao().detach(t);
  }

  public List<T> queryRaw(final String where, final String... selectionArg) {
    return getAbstractDao().queryRaw(where, selectionArg);
  }

  public Query<T> queryRawCreate(final String where, final Object... selectionArg) {
    return getAbstractDao().queryRawCreate(where, selectionArg);
  }

  public Query<T> queryRawCreateListArgs(final String where, final Collection<Object> selectionArg) {
    return getAbstractDao().queryRawCreateListArgs(where, selectionArg);
  }

}

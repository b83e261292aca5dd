/*
 * Declares the operations of a table manager for entity type T with key type K. DatabaseManager
 * implements all of them except getAbstractDao, so a concrete manager supplies only that DAO.
 * Varargs and List overloads take a batch; the single-entity forms take one.
 */
package cc.brabetia.ribao.chsn.database;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

public interface IDatabase<T, K> {

  public long insert(final T t);

  public void insert(final T... t);

  public void insert(final List<T> list);

  public long insertOrReplace(final T t);

  public void insertOrReplace(final T... t);

  public void insertOrReplace(final List<T> list);

  public void delete(final T t);

  public void delete(final T... t);

  public void delete(final List<T> list);

  public void deleteAll();

  public void update(final T t);

  public void update(final T... t);

  public void update(final List<T> list);

  public T query(K key);

  public List<T> queryAll();

  /**
   * In DatabaseManager this forwards to the DAO's queryRaw, so where is a raw SQL clause with ?
   * placeholders filled from params.
   */
  public List<T> query(String where, final String... params);

  public QueryBuilder<T> queryBuilder();

  public long count();

  public void refresh(final T t);

  public boolean detach(final T t);

  public List<T> queryRaw(final String where, final String... selectionArg);

  public Query<T> queryRawCreate(final String where, final Object... selectionArg);

  public Query<T> queryRawCreateListArgs(final String where, final Collection<Object> selectionArg);

  public void deleteByKey(K key);

  public void deleteByKeyInTx(K... keys);

  /**
   * Every other operation in DatabaseManager is built on the DAO returned here.
   */
  public AbstractDao<T, K> getAbstractDao();

}

/*
 * Looks up City rows by exact name or exact code, and lists hot cities (IsHot = 1) by Pos
 * descending, using DBCore's shared session.
 */
package cc.brabetia.ribao.chsn.database;

import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.dao.CityDao;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

public class CityManager  extends DatabaseManager<City, String>  {
  @Override
  public AbstractDao<City, String> getAbstractDao() {
    return DBCore.getDaoSession().getCityDao();
  }

  public City selectCityByName(String name) {
    // unique() returns null when no city has this name and fails if several rows share it.
    return queryBuilder().where(CityDao.Properties.Cityname.eq(name)).unique();
  }

  public City selectCityByCode(String code) {
    return queryBuilder().where(CityDao.Properties.Citycode.eq(code)).unique();
  }

  public List<City> selectHot() {
    return queryBuilder().where(CityDao.Properties.IsHot.eq(1)).orderDesc(CityDao.Properties.Pos).list();
  }

  public boolean isEmpty() {
    // Checks emptiness by reading at most one row.
    return queryBuilder().offset(0).limit(1).unique() == null;
  }
}

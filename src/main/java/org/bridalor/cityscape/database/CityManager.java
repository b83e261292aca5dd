/*
 * Looks up City rows through the DBCore session by name or by code, lists hot cities by Pos
 * descending, and tests whether any city is stored.
 */
package org.bridalor.cityscape.database;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

import cc.brabetia.ribao.chsn.bean.City;
import cc.brabetia.ribao.chsn.dao.CityDao;
import cc.brabetia.ribao.chsn.database.DatabaseManager;

public class CityManager extends DatabaseManager<City, String> {

	@Override
	public AbstractDao<City, String> getAbstractDao() {
		return DBCore.getDaoSession().getCityDao();
	}

	public City selectCityByName(String cityName) {
		// unique() yields null when no city matches and throws when more than one does.
		return queryBuilder().where(CityDao.Properties.Cityname.eq(cityName))
				.unique();
	}

	public City selectCityByCode(String code) {
		return queryBuilder().where(CityDao.Properties.Citycode.eq(code))
				.unique();
	}

	public List<City> selectHot() {
		return queryBuilder().where(CityDao.Properties.IsHot.eq(1))
				.orderDesc(CityDao.Properties.Pos).list();
	}

	public boolean isEmpty() {
		return queryBuilder().offset(0)
                .limit(1).unique() == null;
	}
}

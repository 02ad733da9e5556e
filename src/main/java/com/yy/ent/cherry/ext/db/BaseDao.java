/*
 * Generic data-access base that looks up an ORMLite Dao for the entity type given as the
 * subclass's first generic argument, and wraps each write or query in a DbCommand tagged with a
 * caller-supplied uri. Each command goes to the shared context from DbManager, so these methods
 * return nothing and the outcome lands in the command's DbResult when its execute runs. The
 * builder getters let callers prepare a delete, update or query to pass back to the matching
 * overload. DbManager.init must have created the context first, otherwise getDbContext returns
 * null.
 */
package com.yy.ent.cherry.ext.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.yy.ent.cherry.ext.protopack.util.GenericsUtils;
import com.yy.ent.cherry.util.log.MLog;

import java.sql.SQLException;
import java.util.List;

public class BaseDao<T, ID> {

	/**
	 * The entity class is read from this.getClass(), so the subclass must fix T, e.g. UserDao
	 * extends BaseDao<User, Long>. A SQLException is only logged and null is returned, so later
	 * calls on the Dao throw NullPointerException.
	 */
	private <D extends Dao<T, ID>> D getDao() {
		Class<T> clazz = GenericsUtils.getSuperClassGenricType(this.getClass());
		D dao = null;
		try {
			dao = (D) DbManager.getDbContext().getDbHelper().getDao(clazz);
		} catch (SQLException e) {
			MLog.error(this, "getDao error", e);
		}
		return dao;
	}

	/**
	 * These getters call getDao directly, so a failed lookup surfaces to the caller here rather
	 * than inside a command.
	 */
	public DeleteBuilder<T, ID> getDeleteBuiler() {
		return getDao().deleteBuilder();
	}

	public UpdateBuilder<T, ID> getUpdateBuiler() {
		return getDao().updateBuilder();
	}

	public QueryBuilder<T, ID> getQueryBuiler() {
		return getDao().queryBuilder();
	}

	public void insert(final T t, String uri) {
		// getDao runs inside execute, so the Dao is looked up when the command runs, not when it
		// is built; createOrUpdate also updates an existing row with the same id.
		DbCommand<Dao.CreateOrUpdateStatus> cmd = new DbCommand<Dao.CreateOrUpdateStatus>(uri) {
			@Override
			public Dao.CreateOrUpdateStatus execute() throws Exception {
				return getDao().createOrUpdate(t);
			}
		};
		DbManager.getDbContext().sendCommand(cmd);
	}

	public void delete(final T t, String uri) {
		DbCommand<Integer> cmd = new DbCommand<Integer>(uri) {
			@Override
			public Integer execute() throws Exception {
				return getDao().delete(t);
			}
		};
		DbManager.getDbContext().sendCommand(cmd);
	}

	public void deleteById(final ID id, String uri) {
		DbCommand<Integer> cmd = new DbCommand<Integer>(uri) {
			@Override
			public Integer execute() throws Exception {
				return getDao().deleteById(id);
			}
		};
		DbManager.getDbContext().sendCommand(cmd);
	}

	public void delete(final DeleteBuilder builder, String uri) {
		DbCommand<Integer> cmd = new DbCommand<Integer>(uri) {
			@Override
			public Integer execute() throws Exception {
				// The raw builder's result is cast to Integer to fit DbCommand<Integer>.
				return (Integer) builder.delete();
			}
		};
		DbManager.getDbContext().sendCommand(cmd);
	}

	public void update(final T t, String uri) {
		DbCommand<Integer> cmd = new DbCommand<Integer>(uri) {
			@Override
			public Integer execute() throws Exception {
				return getDao().update(t);
			}
		};
		DbManager.getDbContext().sendCommand(cmd);
	}

	public void update(final UpdateBuilder builder, String uri) {
		DbCommand<Integer> cmd = new DbCommand<Integer>(uri) {
			@Override
			public Integer execute() throws Exception {
				return (Integer) builder.update();
			}
		};
		DbManager.getDbContext().sendCommand(cmd);
	}

	/**
	 * The found entity, or null when no row has that id, becomes the command's result data.
	 */
	public void query(final ID id, String uri) {
		DbCommand<T> cmd = new DbCommand<T>(uri) {
			@Override
			public T execute() throws Exception {
				return getDao().queryForId(id);
			}
		};
		DbManager.getDbContext().sendCommand(cmd);
	}

	public void query(final QueryBuilder<T, ID> builder, String uri) {
		DbCommand<List<T>> cmd = new DbCommand<List<T>>(uri) {
			@Override
			public List<T> execute() throws Exception {
				return builder.query();
			}
		};
		DbManager.getDbContext().sendCommand(cmd);
	}
}

/*
 * Keeps one MAN table row in step with one entity instance through hand-written JDBC. ejbCreate
 * checks the id with ejbFindByPrimaryKey and inserts just the ID column; ejbLoad copies NAME and
 * AGE into the fields, the setters change them, and ejbStore writes them back. ejbRemove deletes
 * the row. Every database step opens a connection from the DataSource named DS_NAME and closes it
 * in a finally block, so no connection outlives a call.
 */
package bmp11;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.NoSuchEntityException;
import javax.ejb.RemoveException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/*
 * エンティティBean
 */
public class ManBean implements EntityBean {
	//データベーステーブル，作成したデータソース名，１行を構成する３つのカラム
	private static final String TABLE = "MAN";
	private static final String ID = "ID";
	private static final String NAME = "NAME";
	private static final String AGE = "AGE";
	private static final String DS_NAME = "java:comp/env/jdbc/SomeDB";

	/**
	 * Set by setEntityContext and cleared by unsetEntityContext; ejbActivate reads the primary key
	 * from it, so it must be set before activation.
	 */
	private EntityContext context; //Beansコンテキスト
	private String id;
	private String name;
	private int age;

	// ホームインタフェースのcreate()で呼び出される
	public String ejbCreate(String id) throws CreateException {
		// Fields are reset first, so a pooled instance starts the new entity with a null name and
		// age 0.
		this.id = id;
		name = null;
		age = 0;
		// 同じidの行があればDuplicateKeyException
		try {
			// The lookup returns normally only when a row with this id exists. The
			// DuplicateKeyException that follows is not a FinderException, so it leaves the method
			// instead of being swallowed by the catch below.
			ejbFindByPrimaryKey(id);
			throw new DuplicateKeyException("id=" + id);
		} catch (FinderException e) {
			// 行がないので追加へ進む
		}
		// データベースに行を追加(INSERT実行)
		String sql = "INSERT INTO " + TABLE+"(" + ID + ")VALUES(?)";
		// Only ID is inserted; NAME and AGE keep the table's defaults until ejbStore writes the
		// fields.
		executeUpdate(sql, id);
		return id;
	}

	// データベースへのINSERT直後に呼び出される
	public void ejbPostCreate(String id) {
	}

	// ホームインタフェースのfindByPrimaryKey()で呼び出される
	public String ejbFindByPrimaryKey(String id) throws FinderException {
		// データベースから情報を取得する
		Connection con = getConnection();
		String sql = "SELECT * FROM "+ TABLE +" WHERE " + ID + "=?";
		try (PreparedStatement smt = con.prepareStatement(sql)) {
			smt.setString(1, id);
			ResultSet rs = smt.executeQuery();
			
			// Only the first matching row is read, and as a side effect its NAME and AGE are
			// copied into this instance's fields.
			if (rs.next()){
				name = rs.getString(NAME);
				age = rs.getInt(AGE);
			}else{
				throw new FinderException("id="+id);
			}
			return id;
		} catch (SQLException e) {
			throw new EJBException(e);
		} finally {
			releaseConnection(con);
		}
	}

	//引数のageより年齢が低いManの主キーを取得するファインダーメソッド
	public Collection ejbFindUnderAge(int age) throws FinderException {
		Connection con = getConnection();
		try (Statement smt = con.createStatement()) {
			// age is an int, so it is joined into the SQL as a number. For age 10 the clause is
			// AGE<10, which excludes a row whose AGE is exactly 10.
			String sql = "SELECT * FROM " + TABLE + " WHERE " + AGE + "<" + age;
			ResultSet rs = smt.executeQuery(sql);
			Collection col = new ArrayList();
			while(rs.next()){
				// Only primary keys are collected; the container turns each ID into a Man
				// reference for the caller. No matching rows gives an empty list.
				col.add(rs.getString(ID));
			}
			return col;
		} catch (SQLException e) {
			throw new EJBException(e);
		}finally {
			releaseConnection(con);
		}
	}

	//代入しておいたageを取得
	public int getAge() {
		return age;
	}

	//代入しておいたidを取得
	public String getId() {
		return id;
	}

	//代入しておいたnameを取得
	public String getName() {
		return name;
	}

	//対応するインスタンス変数に値をセットする．
	public void setAge(int age) {
		this.age = age;
	}

	public void setName(String name) {
		this.name = name;
	}

	//インスタンスの活性化時に呼び出される
	public void ejbActivate() throws EJBException, RemoteException {
		//EJBの主キーを取得
		id = (String) context.getPrimaryKey();
	}

	public void ejbLoad() throws EJBException, RemoteException {
		// データベースから情報を取得する
		Connection con = getConnection();
		String sql = "SELECT * FROM "+ TABLE +" WHERE " + ID + "=?";
		try (PreparedStatement smt = con.prepareStatement(sql)) {
			smt.setString(1, id);
			ResultSet rs = smt.executeQuery();
			
			if (rs.next()){
				name = rs.getString(NAME);
				age = rs.getInt(AGE);
			}else{
				// A missing row means the entity was deleted behind the bean, reported as
				// NoSuchEntityException rather than a finder failure.
				throw new NoSuchEntityException("id="+id);
			}
		} catch (SQLException e) {
			throw new EJBException(e);
		} finally {
			releaseConnection(con);
		}
	}

	public void ejbPassivate() throws EJBException, RemoteException {
		id = null;
	}

	public void ejbRemove() throws RemoveException, EJBException, RemoteException {
		String sql = "DELETE FROM " + TABLE + " WHERE " + ID + "=?";
		// The deleted row count is not checked, so deleting an id with no row passes silently.
		executeUpdate(sql, id);
	}

	public void ejbStore() throws EJBException, RemoteException {
		String sql = "UPDATE " + TABLE
			+" SET " + NAME + "=?, "
			+ AGE + "=? "
			+"WHERE " + ID + " = ?";
		
		// Arguments follow the placeholder order: name, then age, then id. A count other than 1,
		// such as 0 after the row was deleted, is turned into an EJBException.
		int row = executeUpdate(sql, name, age, id);
		if(row!=1){
			throw new EJBException("ejbStore failed");
		}					
	}

	public void setEntityContext(EntityContext context) throws EJBException, RemoteException {
		this.context = context;
	}

	public void unsetEntityContext() throws EJBException, RemoteException {
		context = null;
	}

	// パラメータを順に?へバインドして更新系SQLを実行する
	private int executeUpdate(String sql, Object... params) {
		Connection con = getConnection();
		try (PreparedStatement smt = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				Object param = params[i];
				// An int argument arrives boxed as Integer and is bound with setInt. Everything
				// else is cast to String, so a null name binds as SQL NULL, and any other type
				// fails the cast and surfaces as EJBException.
				if (param instanceof Integer) {
					smt.setInt(i + 1, (Integer) param);
				} else {
					smt.setString(i + 1, (String) param);
				}
			}
			return smt.executeUpdate();
		} catch (Exception e) {
			throw new EJBException(e);
		} finally {
			releaseConnection(con);
		}
	}

	private Connection getConnection() {
		try {
			return getDataSource().getConnection();
		} catch (SQLException e) {
			throw new EJBException(e);
		}
	}

	private DataSource getDataSource() {
		try {
			InitialContext ctx = new InitialContext();
			// A fresh InitialContext and lookup are made for every connection; a naming failure
			// becomes an EJBException.
			return (DataSource) ctx.lookup(DS_NAME);
		} catch (NamingException e) {
			throw new EJBException(e);
		}
	}

	private void releaseConnection(Connection con) {
		if (con != null) {
			try {
				// Close errors are dropped so they cannot replace a result or exception already
				// leaving the calling method.
				con.close();
			} catch (SQLException e) {
				// 何もしない
			}
		}
	}
}

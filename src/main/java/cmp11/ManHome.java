package cmp11;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/*
 * ホームインタフェース
 */
public interface ManHome extends EJBHome {
	// データベースに人間をINSERT
	public Man create(String id) throws CreateException, RemoteException;
	
	// データベースからある人間を取得するメソッド
	public Man findByPrimaryKey(String id) throws FinderException, RemoteException;
	
	//引数のageよりもageカラムの値が低いMAN型の返す
	public Collection findUnderAge(int age) throws FinderException, RemoteException;
}

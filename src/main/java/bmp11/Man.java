/*
 * Remote view of one person entity: each call goes through the container to the bean, so each can
 * throw RemoteException.
 */
package bmp11;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/*
 * コンポーネントインタフェース
 */
public interface Man extends EJBObject {
	// ゲッター
	int getAge() throws RemoteException;
	String getId() throws RemoteException;
	String getName() throws RemoteException;
	
	// セッター
	void setAge(int age) throws RemoteException;
	void setName(String name) throws RemoteException;
	
}

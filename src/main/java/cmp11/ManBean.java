/*
 * Entity bean whose create step first asks its own home for the given id, refusing duplicates,
 * then stores only the key. Every other lifecycle callback is empty. The entity context saved by
 * setEntityContext is the shared state that ejbCreate needs in order to reach the home.
 */
package cmp11;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/*
 * エンティティBean(CMP)：永続化はコンテナが行う
 */
public abstract class ManBean implements EntityBean {
	private EntityContext context; //Beansコンテキスト

	// CMPフィールドのアクセサ
	public abstract String getId();
	public abstract void setId(String id);
	public abstract String getName();
	public abstract void setName(String name);
	public abstract int getAge();
	public abstract void setAge(int age);

	// ホームインタフェースのcreate()で呼び出される
	public String ejbCreate(String id) throws CreateException {
		// 同じidの人間がいればDuplicateKeyException
		try {
			((ManHome) context.getEJBHome()).findByPrimaryKey(id);
			// DuplicateKeyException is a CreateException, so neither catch below intercepts it and
			// it reaches the caller.
			throw new DuplicateKeyException("id=" + id);
		} catch (FinderException e) {
			// いないので追加へ進む
		} catch (RemoteException e) {
			throw new EJBException(e);
		}
		// Only the key is set here; name and age are left for later setters.
		setId(id);
		// CMPではnullを返す
		return null;
	}

	// データベースへのINSERT直後に呼び出される
	public void ejbPostCreate(String id) {
	}

	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbLoad() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	public void ejbRemove() throws RemoveException, EJBException, RemoteException {
	}

	public void ejbStore() throws EJBException, RemoteException {
	}

	public void setEntityContext(EntityContext context) throws EJBException, RemoteException {
		// Kept so that ejbCreate can reach the home through getEJBHome().
		this.context = context;
	}

	public void unsetEntityContext() throws EJBException, RemoteException {
		context = null;
	}
}

/*
 * Registers three people through the remote home bound as "ManBMP", then lists the ones returned
 * by the under-age finder. create returns a remote Man whose setters change the entity's name and
 * age. findUnderAge hands back Man references that must be cast one by one.
 */
package bmp11;

import java.util.Collection;
import java.util.Iterator;

import javax.ejb.DuplicateKeyException;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/*
 * BMP_11 ManBeanをテストするクライアント
 */
public class Client {
	public static void main(String[] args) throws Exception {
		// JNDIツリーからManHomeを取得
		InitialContext ctx = new InitialContext();
		Object home = ctx.lookup("ManBMP");
		ManHome manHome = (ManHome) PortableRemoteObject.narrow(home, ManHome.class);

		// 3人の人間をエンティティBeanとしてデータベース上に登録
		try {
			Man man = manHome.create("001");
			man.setName("山田太郎");
			man.setAge(10);
			man = manHome.create("002");
			man.setName("山田次郎");
			man.setAge(9);
			man = manHome.create("003");
			man.setName("山田三郎");
			man.setAge(8);
		} catch (DuplicateKeyException e) {
			System.out.println(e);
		}

		// 年齢が10才未満のManを取得
		Collection col = manHome.findUnderAge(10);
		Iterator iter = col.iterator();
		while(iter.hasNext()){
			Man man = (Man) iter.next();
			System.out.println("name="+man.getName() + ",age=" + man.getAge());
		}

		System.out.println("END");
	}
}

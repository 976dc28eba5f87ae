/*
 * Checks under a Robolectric application that a newly opened DAO session already holds seeded
 * rows: six rooms with the first named 主卧, four scenes and one device. It then inserts a scene
 * element carrying the ids 1 and 2, loads it back through a second getDaoSession call, and
 * resolves its related device and scene.
 */
package com.lorrato.shan.green_gen;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorrato.heater.release.HeaterTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseTest extends HeaterTestBase {

	@Test
	public void newDatabaseIsSeededAndSceneElementResolvesDeviceAndScene() {
		Context app = RuntimeEnvironment.getApplication();
		DaoSession session = DaoSessionMgr.getDaoSession(app);
		assertEquals(6, session.getTianRoomDao().count());
		assertEquals("主卧", session.getTianRoomDao().load(1L).getName());
		assertEquals(4, session.getTianScaneDao().count());
		assertEquals(1, session.getTianDeviceDao().count());

		// The null id lets the DAO assign the key on insert, which the load below reads back
		// through getId().
		TianScaneElement element = new TianScaneElement(null, "0", "AA020000000000AC", "query", 1L, 2L);
		session.getTianScaneElementDao().insert(element);

		TianScaneElement loaded = DaoSessionMgr.getDaoSession(app).getTianScaneElementDao().load(element.getId());
		assertEquals("智能主机", loaded.getTianDevice().getName());
		assertEquals("2006", loaded.getTianDevice().getProductid());
		assertEquals("回家模式", loaded.getTianScane().getName());
	}
}

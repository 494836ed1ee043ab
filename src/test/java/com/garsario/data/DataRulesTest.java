package com.garsario.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.dao.SaveGameDao;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.manager.DataManager;
import com.garsario.data.util.DataBaseUtils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;
import material.com.base.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DataRulesTest {
   private static final String FORTNITE = "com.epicgames.fortnite";
   private static final String PUBG = "com.tencent.ig";
   private BaseApplication app;

   @Before
   public void openDatabase() {
      app = BaseApplication.getInstance();
      AppDatabase.init();
   }

   private static SaveGameEntity game(String pkg, int days, long lastTime) {
      SaveGameEntity game = new SaveGameEntity();
      game.packageName = pkg;
      game.days = days;
      game.lastTime = lastTime;
      return game;
   }

   /**
    * The longer daily streak wins; equal streaks go to the later launch; when both are two days
    * or less the stored preference picks.
    */
   @Test
   public void gameChoiceByStreak() {
      SaveGameDao dao = AppDatabase.getInstance().saveGameDao();
      dao.insertAll(Arrays.asList(game(FORTNITE, 3, 200), game(PUBG, 5, 100)));
      assertEquals(PUBG, DataBaseUtils.findSaveGame(app).packageName);
      dao.update(game(FORTNITE, 5, 200));
      assertEquals(FORTNITE, DataBaseUtils.findSaveGame(app).packageName);
      dao.update(game(FORTNITE, 1, 200));
      dao.update(game(PUBG, 2, 100));
      PrefsUtils.putInt(app, "prefer_first_game", 0);
      assertEquals(PUBG, DataBaseUtils.findSaveGame(app).packageName);
   }

   /**
    * A stored music version does not make the voice data look current.
    */
   @Test
   public void musicAndVoiceVersionsAreComparedApart() throws Exception {
      JSONObject version1 = new JSONObject("{\"version\":1}");
      PrefsUtils.putInt(app, "db_music_version", 1);
      assertFalse(DataBaseUtils.isMusicVersionNewer(version1));
      assertTrue(DataBaseUtils.isVoiceVersionNewer(version1));
   }

   /**
    * A map entry without a marker array still stores its groups, and an entry with neither
    * groups nor markers keeps the later entries' groups and markers in.
    */
   @Test
   public void mapEntryWithoutMarkersKeepsItsGroups() throws Exception {
      DataBaseUtils.syncMapData(new JSONObject(
            "{\"map\":[{\"version\":1,\"group\":[{\"id\":\"g1\",\"order\":1,\"pkg\":\"" + PUBG + "\"}]}]}"));
      assertEquals("g1", DataManager.getInstance().getSupplyGroups(PUBG).get(0).id);
      DataBaseUtils.syncMapData(new JSONObject("{\"map\":[{\"version\":2},{\"version\":2,"
            + "\"group\":[{\"id\":\"g2\",\"order\":1,\"pkg\":\"" + FORTNITE + "\"}],"
            + "\"marker\":[{\"id\":\"m1\",\"groupId\":\"g2\",\"x\":1,\"y\":1,\"z\":1,\"w\":4,\"h\":4}]}]}"));
      assertEquals("g2", DataManager.getInstance().getSupplyGroups(FORTNITE).get(0).id);
      assertEquals(1, DataManager.getInstance().querySupplyInfos(Arrays.asList("g2")).size());
   }
}

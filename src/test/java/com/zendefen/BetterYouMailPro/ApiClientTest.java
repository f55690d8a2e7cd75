package com.zendefen.BetterYouMailPro;

import org.junit.Test;

import java.util.HashMap;

import stub.server.VoicemailServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The API client against the stand-in server: log in, list the inbox, fetch a message's audio. */
public class ApiClientTest extends AppTestBase
{
	@Test
	public void logsInListsTheInboxAndFetchesAudio() throws Exception
	{
		licencePassed();
		logIn();
		assertTrue(App.messageQueue.isAuthenticated());

		App.messageQueue.refresh(false, false);
		assertTrue(waitUntil(() -> !App.messageQueue.isRefreshing()
			&&App.messageStore.getFolderEntries("0", 0, 0).size()==3));

		HashMap<String, YouMailEntry> inbox = App.messageStore.getFolderEntries("0", 0, 0);
		YouMailEntry entry = inbox.values().iterator().next();
		App.folderHelper.queueDownload(entry, true);
		assertTrue(waitUntil(() -> App.folderHelper.isComplete(entry.id)));
		long size = DataSizeFormatter.getFileSizeIn(app, entry.id+App.settings.getAudioExtension(), false);
		assertTrue(size>0);
	}

	@Test
	public void aWrongPinIsRefused()
	{
		licencePassed();
		App.messageQueue.login(VoicemailServer.DEMO_PHONE, "0000");
		assertFalse(App.messageQueue.isAuthenticated());
		assertEquals(403, App.messageQueue.licenseChecker.getLastResponse().statusCode);
	}
}

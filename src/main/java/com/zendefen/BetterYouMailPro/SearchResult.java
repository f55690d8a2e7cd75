package com.zendefen.BetterYouMailPro;

/**
 * One row of the search screen: a voicemail (kind 0) or a call-history entry (kind 1).
 */
class SearchResult {
    final int kind;
    final String serviceId;
    final String folderId;
    final String name;
    final String number;
    final String created;

    SearchResult(YouMailEntry entry) {
        this(0, entry.id, entry.folderId, entry.callerName, entry.sourceDisp, entry.created);
    }

    SearchResult(YouMailHistEntry entry) {
        this(1, entry.id, null, entry.callerName, entry.sourceDisp, entry.created);
    }

    private SearchResult(int kind, String serviceId, String folderId, String name, String number, String created) {
        this.kind = kind;
        this.serviceId = serviceId;
        this.folderId = folderId;
        this.name = name;
        this.number = number;
        this.created = created;
    }
}

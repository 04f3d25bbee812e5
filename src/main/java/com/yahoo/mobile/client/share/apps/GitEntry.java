/*
 * Plain holder pairing a repository name with a free-form information string.
 */
package com.yahoo.mobile.client.share.apps;

public class GitEntry {
    
    public String repoName;
    public String information;

}

package com.google.api.services.drive.model;

/** Stand-in for the Google Drive client's file metadata (Drive is not rebuilt). */
public class File {
    public String name;
}

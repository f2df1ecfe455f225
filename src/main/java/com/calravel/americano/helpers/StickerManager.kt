/*
 * Moves bundled sticker data into use. loadDefaultStickers parses the JSON catalog from assets,
 * saveStickerAssets copies each sticker's images into a per-sticker folder under the app's
 * external files directory, and saveStickerToProfile stores a sticker and its keyed items on a
 * Realm Profile. findStickerItem later looks an item up by the categoryId and id written there,
 * and observeStickers streams sticker lists from StickerSource.
 */
package com.calravel.americano.helpers

import android.content.Context
import android.support.v4.content.ContextCompat
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.calravel.americano.models.Profile
import com.calravel.americano.models.Sticker
import com.calravel.americano.models.StickerItem
import com.calravel.americano.source.StickerSource
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object StickerManager {
    private val FIRST_SLOT = 0
    private val SECOND_SLOT = 1
    private val THIRD_SLOT = 2

    val firstSlot: Int get() = FIRST_SLOT
    val secondSlot: Int get() = SECOND_SLOT
    val thirdSlot: Int get() = THIRD_SLOT

    fun observeStickers(context: Context): Flowable<List<Sticker>> {
        // BUFFER keeps every emitted list when the subscriber falls behind. subscribeOn runs
        // StickerSource on the io scheduler, so subscribers choose their own observeOn.
        return Flowable.create(StickerSource(context), BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1. The use blocks close both streams even
     * when a read or write throws, and an existing target file is overwritten.
     */
    private fun copyAssetFromStream(context: Context, targetDir: File, path: String, targetPath: String) {
        val targetFile = File(targetDir, targetPath)
        val input = context.assets.open(path)
        val output = FileOutputStream(targetFile)
        val buffer = ByteArray(1024)
        input.use { it ->
            output.use { out ->
                while (true) {
                    val read = it.read(buffer)
                    if (read <= 0) break
                    out.write(buffer, 0, read)
                }
                out.flush()
            }

        }
    }

    fun saveStickerAssets(context: Context, sticker: Sticker) {
        val downloadDir = getStickerDir(context)
        val dir = getItemsDir(downloadDir, sticker.id)
        sticker.items
            .forEach {
                // The asset is named after the item id but saved under the item's path. thumb.png
                // is copied inside the loop, so it is written once per item and not at all when
                // items is empty.
                copyAssetFromStream(context, dir, "stickers/items_${sticker.id}/item_${it.id}.png", it.path)
                copyAssetToFile(context, dir, "stickers/items_${sticker.id}/thumb.png", "thumb.png")
            }
    }

    @Throws(IOException::class)
    private fun copyAssetToFile(context: Context, targetDir: File, path: String, targetPath: String) {
        val targetFile = File(targetDir, targetPath)
        val input = context.assets.open(path)
        val output = FileOutputStream(targetFile)
        val buffer = ByteArray(1024)
        input.use { it ->
            output.use { out ->
                while (true) {
                    val read = it.read(buffer)
                    if (read <= 0) break
                    out.write(buffer, 0, read)
                }
                out.flush()
            }

        }
    }

    /**
     * categoryId and id together identify an item, matching the fields that saveStickerToProfile
     * sets.
     */
    fun findStickerItem(realm: Realm, categoryId: Int, itemId: Int): StickerItem {
        return realm.where(StickerItem::class.java)
            .equalTo("categoryId", categoryId)
            .equalTo("id", itemId)
            .findFirst()
    }

    fun loadDefaultStickers(context: Context): List<Sticker> {
        try {
            val inputStream = context.assets.open("stickers/default_sticker.json")
            // The whole file is read in one call sized by available(). An IOException surfaces as
            // IllegalArgumentException.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, Charsets.UTF_8)
            // The TypeToken subclass keeps the List<Sticker> element type for Gson at runtime.
            return GsonBuilder().create().fromJson(json, object : TypeToken<List<Sticker>>() {}.type)
        } catch (e: IOException) {
            e.printStackTrace()
            throw IllegalArgumentException("loadSticker is not work")
        }
    }

    fun getItemsDir(downloadDir: File, stickerId: Int): File {
        // Produces <downloadDir>/stickers/items_<id>, and mkdirs creates any missing parent
        // folders too.
        val stickerDir = File("${downloadDir.absolutePath}/stickers/items_$stickerId")
        if (!stickerDir.exists()) {
            stickerDir.mkdirs()
        }
        return stickerDir


    }

    fun getStickerDir(context: Context): File {
        // Index 0 is the primary external storage location. mkdir creates only the last folder
        // level.
        val downloadDir = ContextCompat.getExternalFilesDirs(context, null)[0]
        if (!downloadDir.exists()) {
            downloadDir.mkdir()
        }


        return downloadDir
    }

    fun saveStickerToProfile(realm: Realm, profile: Profile, sticker: Sticker) {
        realm.beginTransaction()
        sticker.items
            .forEach {
                // Sticker 3, item 7 gets the pk_Id "3_7". The keys, categoryId and the profile
                // link are all written in one transaction.
                it.pk_Id = "${sticker.id}_${it.id}"
                it.categoryId = sticker.id
            }
        profile.stickers.add(sticker)
        realm.commitTransaction()
    }
}

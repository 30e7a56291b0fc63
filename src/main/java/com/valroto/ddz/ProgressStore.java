/*
 * Keeps game progress, a score table and stage unlock flags, in memory and in one record-store
 * record. The singleton loads that record on first access, or writes the defaults if the store is
 * empty. updateScores and setScore each rewrite the whole record through saveData, which opens and
 * closes the store around the write.
 */
package com.valroto.ddz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameConfig;

public final class ProgressStore{
	private static ProgressStore instance=null;
	/**
	 * Index 0 is the running total checked against thresholds; the other 18 slots are indexed by
	 * emoticon id. With the 12 unlock ints the record is 31 ints, or 124 bytes.
	 */
	public int[] scores={20,100,100,100,100,100,100,300,300,300,300,300,300,500,500,500,500,500,500};
	/**
	 * A total strictly above entry i unlocks stage i+1, so these 9 entries reach at most
	 * unlocks[9].
	 */
	private static int[] thresholds={20,40,80,160,320,640,1280,2000,3000,
	};
	/**
	 * 1 marks a stage as unlocked; the constructor sets stage 0.
	 */
	private int[] unlocks=new int[12];
	// Record 1 holds all scores followed by all unlock flags.
	public static ProgressStore getInstance(){
		if(instance==null){
			instance=new ProgressStore();
			instance.openStore();
			try{
				// An empty store means a first run, so the defaults are written as record 1
				// instead of being read.
				if(instance.getStore().getNumRecords()==0){
					ByteArrayOutputStream bout=new ByteArrayOutputStream();
					DataOutputStream dout=new DataOutputStream(bout);
					for(int i=0;i<instance.scores.length;i++){
						dout.writeInt(instance.scores[i]);
					}
					for(int i=0;i<instance.unlocks.length;i++){
						dout.writeInt(instance.unlocks[i]);
					}
					byte[] data=bout.toByteArray();
					instance.getStore().addRecord(data, 0, data.length);
				}else{
					byte[] data=instance.getStore().getRecord(1);
					ByteArrayInputStream fin=new ByteArrayInputStream(data);
					DataInputStream dinn=new DataInputStream(fin);
					for(int i=0;i<instance.scores.length;i++){
						instance.scores[i]=dinn.readInt();
					}
					for(int i=0;i<instance.unlocks.length;i++){
						instance.unlocks[i]=dinn.readInt();
					}
				}
			}catch(Exception e){
			}finally{instance.closeStore();}
		}
		return instance;
	}
	private void saveData(){
		openStore();
		try{
			// addRecord creates id 1 on an empty store; otherwise setRecord overwrites it in the
			// layout getInstance reads.
			if(getStore().getNumRecords()==0){
				ByteArrayOutputStream bout=new ByteArrayOutputStream();
				DataOutputStream dout=new DataOutputStream(bout);
				for(int i=0;i<scores.length;i++){
					dout.writeInt(scores[i]);
				}
				for(int i=0;i<unlocks.length;i++){
					dout.writeInt(unlocks[i]);
				}
				byte[] data=bout.toByteArray();
				getStore().addRecord(data, 0, data.length);
			}else{
				ByteArrayOutputStream bout=new ByteArrayOutputStream();
				DataOutputStream dout=new DataOutputStream(bout);
				for(int i=0;i<scores.length;i++){
					dout.writeInt(scores[i]);
				}
				for(int i=0;i<unlocks.length;i++){
					dout.writeInt(unlocks[i]);
				}
				byte[] data=bout.toByteArray();
				getStore().setRecord(1, data, 0, data.length);
			}
		}catch(Exception e){
		}finally{closeStore();}
	}
	public boolean updateScores(PlayerView[] p){
		// Player 1's score goes to the total, and players 0 and 2 add to their emoticon slots.
		// Example: a total of 20 plus 30 gives 50, which exceeds 20 and 40, so stages 1 and 2
		// unlock.
		scores[0]+=p[1].getScore();
		scores[p[0].getEmoticonId()]+=p[0].getScore();
		scores[p[2].getEmoticonId()]+=p[2].getScore();
		for(int i=0;i<thresholds.length&&i<unlocks.length-1;i++){
			if(scores[0]>thresholds[i]){
				unlocks[i+1]=1;
			}
		}
		saveData();
		return false;
	}
	/**
	 * Returns the live array, so callers see later unlocks.
	 */
	public int[] getUnlockedStages(){return unlocks;}
	/**
	 * Only the total is replaced; unlock flags are not recomputed.
	 */
	public boolean setScore(int score){
		scores[0]=score;
		saveData();
		return true;
	}
	private  String storeName = "";
    private  RecordStore recordStore = null;
    private ProgressStore(){
    	unlocks[0]=1;
    	storeName=GameConfig.getInstance().getStoreName();
    }
    private void openStore() {
        if ( storeName==null || storeName.length()<2 )
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        try {
            // An open handle is reused, so getStore does not open the store twice.
            if ( recordStore != null )
                return;
            recordStore =RecordStore.openRecordStore(storeName, true);
            return;
        }
        catch ( RecordStoreNotOpenException e )
        {
        	e.printStackTrace();
        }
        catch ( RecordStoreException e )
        {
        	e.printStackTrace();
        }
    }
    private void closeStore() {
        if ( recordStore != null )
        {
            try
            {
                recordStore.closeRecordStore();
            }
            catch ( RecordStoreNotOpenException e )
            {
            	e.printStackTrace();
            }
            catch ( RecordStoreException e )
            {
            	e.printStackTrace();
            }
            // Cleared even after a failed close, so the next openStore starts fresh.
            recordStore = null;
        }
    }
    private RecordStore getStore() {
        if ( recordStore == null )
            openStore();
        return recordStore;
    }
}

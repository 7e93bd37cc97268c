/*
 * Contract for objects that first check a chunk event, then act on it.
 */
package com.quavetec.llpswlib.octree;

public interface IChunkEventResponder
{

    /** 检测区块事件是否满足生效条件*/
    boolean CheckConditions(ChunkEvent refChunkEvent);

    /** 用于执行搜索到的生效区块事件*/
    void Execute(ChunkEvent refChunkEvent);
}

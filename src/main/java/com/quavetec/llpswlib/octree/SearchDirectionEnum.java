package com.quavetec.llpswlib.octree;

/**
 * Which nearby chunks a search covers, relative to the searching position.
 */
public enum SearchDirectionEnum {
    Around_Below, // 附近更低的区块
    Around_Above,// 附近更高的区块
    Around,// 附近的区块
    Around_Forward,// 前方附近的区块
}

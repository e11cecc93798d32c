package lorvivo.graph;

import lorvivo.util.MembershipListener;

import java.util.NoSuchElementException;
import java.util.SortedSet;

/**
 * Simple directed graph. Vertices are assumed to be identified by non-negative
 * integers, and edges are ordered pairs of such.
 */
public interface Graph {
	/**
	 * Return the set of vertices in this graph, as a {@link SortedSet}. All 
	 * vertex identifiers should be non-negative integers.
	 * Change to returned set should not change the graph; it should be a copy of
	 * it.
	 */
	public SortedSet<Integer> getVertices();
	
	/** 
	 * Return the set of edges in this graph. All of their endpoints are vertices in this graph.
	 * @see Edge
	 */
	public SortedSet<Edge> getEdges();
	
	/**
	 * Add a new vertex to the graph, with an identifier not already used
	 * as a vertex identifier.
	 * 
	 * @return index of the new vertex
	 */
	public int addNewVertex();
	
	/**
	 * Add the vertex identified by given non-negative identifier,  if it
	 * is not already present. 
	 * @param v non-negative integer identifier of new vertex
	 * @return {@code true} iff v was added to the set (i.e., it wasn't already in it)
	 * @throws IllegalArgumentException
	 * 			if the parameter is negative
	 */
	public boolean addVertex(int v) throws IllegalArgumentException;

	/**
	 * Check if the vertex identified by given parameter is in the graph.
	 * @return {@code true} iff v is in this graph
	 */
	public boolean hasVertex(int v);
	
	/**
	 * Remove the vertex identified by given non-negative integer from
	 * the graph. Remove all associated edges to v.
	 * @return {@code true} iff v was in this graph
	 */
	public boolean removeVertex(int v);
	
	/**
	 * Add a directed edge from u to v.
	 * 
	 * @throws NoSuchElementException
	 * 			if either vertex is not in the graph.
	 */
	public boolean addEdge(int u, int v) throws NoSuchElementException;

	/**
	 * Add the given directed edge.
	 * 
	 * @throws NoSuchElementException
	 * 			if either vertex is not in the graph.
	 */
	public boolean addEdge(Edge e) throws NoSuchElementException;
	
	/**
	 * Check if there is an edge between the given vertices.
	 * @return {@code true} iff there is an edge from u to v.
	 * @throws NoSuchElementException
	 * 			if either vertex is not in the graph.
	 */
	public boolean isEdge(int u, int v) throws NoSuchElementException;
	
	/**
	 * Check if there is an edge between the given vertices.
	 * @return {@code true} iff there is an edge from u to v.
	 * @throws NoSuchElementException
	 * 			if either vertex is not in the graph.
	 */
	public boolean isEdge(Edge e) throws NoSuchElementException;
	
	/**
	 * Remove the edge between the given vertices.
	 * @return {@code true} iff there was an edge between them.
	 * @throws NoSuchElementException
	 * 			if either vertex is not in the graph.
	 */
	public boolean removeEdge(int u, int v) throws NoSuchElementException;
	
	/**
	 * Remove the edge between the given vertices.
	 * @return {@code true} iff there was an edge between them.
	 * @throws NoSuchElementException
	 * 			if either vertex is not in the graph.
	 */
	public boolean removeEdge(Edge e) throws NoSuchElementException;
	
	/**
	 * Return a set of the successors of a given vertex.
	 * @throws NoSuchElementException
	 * 			if the v is not in the graph.
	 */
	public SortedSet<Integer> successors(int v) throws NoSuchElementException;
	
	/**
	 * Return a set of the predecessors of a given vertex.
	 * @throws NoSuchElementException
	 * 			if the v is not in the graph.
	 */
	public SortedSet<Integer> predecessors(int v) throws NoSuchElementException;

/**
 * Remove all vertices and edges from the graph.
 */
	public void clear();

	/** 
	 * Add a vertex membership listener.
	 */
	public void addVertexListener(MembershipListener<Integer> l);
	
	/**
	 * Remove a vertex membership listener.
	 */
	public void removeVertexListener(MembershipListener<Integer> l);
}
